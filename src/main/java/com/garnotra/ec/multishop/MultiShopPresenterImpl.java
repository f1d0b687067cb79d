/*
 * Runs the shop-switch flow. start installs the activity callbacks and shows the session's shop
 * list. selectShop sends the push flags and the chosen shop, then either logs out first (the
 * push-setting callback later calls confirmMove) or calls confirmMove directly. confirmMove stores
 * the chosen shop in the session and restarts from IntroActivity. selectedIndex carries the choice
 * from selectShop to confirmMove.
 */
package com.garnotra.ec.multishop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

public class MultiShopPresenterImpl implements MultiShopContract.MultiShopPresenter {
  private Context context;
  private MultiShopContract.MultiShopViewContract view;
  private ArrayList<ShopInfo> shops;
  private int selectedIndex = 0;
  private SettingsManager userRepository;

  /**
   * The single-click listener goes to the view before setPresenter, because setPresenter builds
   * the title bar with that listener.
   */
  public MultiShopPresenterImpl(Context context, SettingsManager userRepository,
      MultiShopView view) {
    this.context = context;
    this.view = view;
    this.userRepository = userRepository;
    view.setOnSingClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        MultiShopPresenterImpl.this.onClick(v);
      }
    });
    view.setPresenter(this);
  }

  /**
   * Makes the activity install its login and push-setting callbacks, which selectShop's logout
   * path needs later.
   */
  public void callActivityBindViews() {
    ((MultiShopActivity) context).bindViews();
  }


  /**
   * Makes the activity install its push callback.
   */
  public void callActivityInitData() {
    ((MultiShopActivity) context).initData();
  }

  public void onClick(View v) {
    // Only the title bar's left button is handled; it acts like the back key.
    if (v.getId() == R.id.ivLeftBtn) {
      ((MultiShopActivity) context).onBackPressed();
    }
  }

  @Override public void start() {
    callActivityBindViews();
    callActivityInitData();
    // Reads the list again from the session each time; confirmMove indexes into this copy.
    shops = userRepository.getShopList();
    view.setMultiShopListView(shops);
  }

  @Override public void restoreState(Bundle state) {
    start();
  }

  /**
   * Writes the entry at selectedIndex into the session, then starts IntroActivity as a new task
   * with CLEAR_TOP and closes every activity through finishAll.
   */
  @Override public void confirmMove() {
    userRepository.applyShop(shops.get(selectedIndex));
    Intent intent = new Intent(this.context, IntroActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(intent);
    MultiShopActivity.finishAll();
  }

  /**
   * Each push category becomes "T" or "F", auto login is always "F", and shop_no takes the chosen
   * entry's getShopNumber(). The index is saved before the request so that confirmMove, reached
   * directly or through the logout callback, moves to the same shop.
   */
  @Override public void selectShop(final int idx) {
    ParamMap.ParamMapOne params = new ParamMap.ParamMapOne();

    params.put("push_flag",
        userRepository.isPushAccepted(PushSettingContract.PushCategory.manual) ? "T" : "F");
    params.put("push_auto_flag",
        userRepository.isPushAccepted(PushSettingContract.PushCategory.purchase) ? "T" : "F");
    params.put("push_auto_promotion_flag",
        userRepository.isPushAccepted(PushSettingContract.PushCategory.promotion) ? "T" : "F");
    params.put("auto_login_flag", "F");
    params.put("shop_no", userRepository.getShopList().get(idx).getShopNumber());
    selectedIndex = idx;
    AppUtils.getInstance().showLoadingDialog(context);
    ((MultiShopActivity) context).sendRequest(params, new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
        AppUtils.getInstance().dismissLoadingDialog();
        // When isReady is true, logout runs first with the activity's push-setting callback, whose
        // success calls confirmMove. Otherwise the move happens at once.
        if (userRepository.isReady()) {
          userRepository.logout(((MultiShopActivity) context).getPushSettingCallback());
        } else {
          confirmMove();
        }
      }

      @Override public void onFailure(ApiResponse e) {
        AppUtils.getInstance().dismissLoadingDialog();
        // A failed request marks push settings as out of sync before the reconnect dialog is
        // shown.
        userRepository.setPushSync(false);
        view.showReconnectError();
      }
    });
  }
}
