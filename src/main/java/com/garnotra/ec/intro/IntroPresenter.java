package com.garnotra.ec.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.permission.PermissionView;
import com.garnotra.ec.plusberryberry0622.MainActivity;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushsetting.PushSettingContract.PushCategory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drives the start: loads the app configuration into the settings store, passes the device checks
 * and the configuration's gates (service status, update, shop for the locale, push consent) one
 * step at a time, then opens the main screen with the launch extras and closes the intro.
 */
public class IntroPresenter implements IntroContract.Presenter {
  /** service_status of a running shop; AppConfigLoader also falls back to it. */
  private static final String SERVICE_RUNNING = "4";
  /** showUpdateDialog's type for an update the user may refuse; any other type forces it. */
  private static final int UPDATE_OPTIONAL = 2;
  private static final int UPDATE_FORCED = 1;

  private final IntroActivity activity;
  private final SettingsManager session;
  private final IntroContract.View view;
  private Bundle extras = new Bundle();
  private ResultMap.ShopResult config;
  private ApiResponse failure;
  private boolean started;
  private int step;

  public IntroPresenter(IntroActivity activity, SettingsManager session, IntroView view) {
    this.activity = activity;
    this.session = session;
    this.view = view;
    view.setPresenter(this);
    activity.setLoginCallback(new ApiClient.ResultCallback() {
    });
    // The retry dialog's confirm checks the push history: once the server answers, the
    // configuration is loaded again; while it is still down, the retry dialog comes back.
    activity.setPushCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object result) {
        if (config == null) {
          failure = null;
          view.showLoadingBar();
          prefetchConfig();
        }
      }

      @Override public void onError(ApiResponse error) {
        if (config == null) {
          failure = error;
          proceed();
        }
      }
    });
  }

  public void requestInitialData() {
    view.showLoadingBar();
    view.loadIcon();
  }

  public void prefetchConfig() {
    ServiceFactory.createHelper(session).requestAppConfig(new ApiClient.JsonResultCallback() {
      @Override public void onSuccess(ResultMap.ShopResult result, JSONObject json) {
        storeConfig(result);
        config = result;
        proceed();
      }

      @Override public void onError(ApiResponse response) {
        view.hideLoadingBar();
        failure = response;
        proceed();
      }
    });
  }

  private void storeConfig(ResultMap.ShopResult result) {
    session.setShopName(result.get("mall_name"));
    session.setServerVersion(result.get("current_version"));
    session.setVersionUpdateType(result.get("update_type"));
    session.setSplashImageUrl(result.get("splash"));
    session.setBottomMenuType(result.get("type"));
    session.setBottomMenuStyleCode(result.get("style_code"));
    if (session.getLanguageCode() != null) {
      session.applyLanguageDefaults(session.getLanguageCode());
    }
    session.setBottomMenuCustomBackground(result.get("background_color"));
    if (result.getTabMenus() != null) {
      session.setBottomMenuCustomDatas(result.getTabMenus());
    }
    session.setShopList(result.getMultiShops());
    session.setDisplayShopMoveMenu("T".equals(result.get("display_shop_move_menu")));
    session.setAppInstallBenefitsReceiveFlag("T".equals(result.get("installation")));
    session.setAppPushBenefitsReceiveFlag("T".equals(result.get("accepting_push")));
    session.setBenefitMileage(result.getBenefitMileage());
    session.setPopupInfo(result.getPopup());
    session.setStartPagePushUsed("T".equals(result.get("is_used")));
    session.setStatusBarScrollTransparent("T".equals(result.get("is_scroll_transparent")));
    session.setStatusBarBackgroundColor(result.get("statusbar_background_color"));
    session.setStatusBarTextColor(result.get("statusbar_text_color"));
  }

  @Override public void restoreState(Bundle extras) {
    if (extras != null) {
      this.extras = extras;
    }
    Uri data = activity.getIntent().getData();
    if (data != null) {
      this.extras.putString("CALL_TO_FROM", "SCHEME");
      this.extras.putString("URI", data.toString());
    }
    if (AppUtils.getInstance().isUnknownSourcesAllowed(activity)) {
      view.showUnknownSourceDialog();
    } else if (!showKoreanNotice()) {
      start();
    }
  }

  /**
   * On the first run in Korean, covers the screen with the access-rights notice; a tap on it hides
   * it for good and goes on with the start.
   */
  public boolean showKoreanNotice() {
    if (!session.isFirstPermissionPopup() || !Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
      return false;
    }
    final PermissionView notice = new PermissionView(activity);
    notice.setOnClickListener(v -> {
      notice.hidePermission();
      ((ViewGroup) notice.getParent()).removeView(notice);
      start();
    });
    activity.addContentView(notice, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return true;
  }

  @Override public void start() {
    if (AppUtils.getInstance().isRooted()) {
      view.showRootedDialog();
      return;
    }
    if (!session.isNetworkAvailable()) {
      view.showFinishDialog();
      return;
    }
    started = true;
    proceed();
  }

  /** Runs the configuration's gates from the current step; a gate that shows a dialog stops here. */
  private void proceed() {
    // A failed load offers the retry only once the device checks have passed.
    if (started && config == null && failure != null) {
      view.showRetryDialog(failure.getErrorMessage());
    }
    if (!started || config == null) {
      return;
    }
    while (true) {
      switch (step++) {
        case 0:
          if (!SERVICE_RUNNING.equals(config.get("service_status"))) {
            view.showMessageAndExitDialog(activity.getString(R.string.service_stopped));
            return;
          }
          break;
        case 1:
          boolean forced = "F".equals(session.getVersionUpdateType());
          if (session.isUpdateAvailable() && (forced || !session.isUpdatePopupFlag())) {
            view.showUpdateDialog(activity.getString(R.string.now_is_not_lastest_version), forced ? UPDATE_FORCED : UPDATE_OPTIONAL);
            return;
          }
          break;
        case 2:
          Locale locale = Locale.getDefault();
          if (session.getLanguageCode() == null && session.getShopList() != null && !session.getShopList().isEmpty()
              && findShop(locale.getLanguage(), locale.getCountry()) == null) {
            view.showLanguageDialog(locale);
            return;
          }
          if (session.getLanguageCode() == null) {
            resolveShop(locale.getLanguage(), locale.getCountry());
          }
          break;
        case 3:
          if (session.isFirstAction()) {
            view.showPushDialog();
            return;
          }
          break;
        default:
          openMain();
          return;
      }
    }
  }

  private ShopInfo findShop(String language, String country) {
    ShopInfo languageMatch = null;
    for (ShopInfo shop : session.getShopList()) {
      if (language.equalsIgnoreCase(shop.getLanguageCode())) {
        if (country.equalsIgnoreCase(shop.getCountryCode())) {
          return shop;
        }
        if (languageMatch == null) {
          languageMatch = shop;
        }
      }
    }
    return languageMatch;
  }

  /** The shop for the language and country, else the default shop; it becomes the app's shop. */
  @Override public ShopInfo resolveShop(String language, String country) {
    ArrayList<ShopInfo> shops = session.getShopList();
    if (shops == null || shops.isEmpty()) {
      return null;
    }
    ShopInfo shop = findShop(language, country);
    for (int i = 0; shop == null && i < shops.size(); i++) {
      if (shops.get(i).isDefaultShop()) {
        shop = shops.get(i);
      }
    }
    if (shop == null) {
      shop = shops.get(0);
    }
    session.applyShop(shop);
    return shop;
  }

  private void openMain() {
    final Intent intent = new Intent(activity, MainActivity.class);
    if (!extras.isEmpty()) {
      intent.putExtras(extras);
    }
    int seconds = 0;
    try {
      seconds = Integer.parseInt(config.get("timeout"));
    } catch (Exception ignore) {
    }
    // The splash stays for the configured time before the main screen opens.
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      activity.startActivity(intent);
      view.finishActivity();
    }, seconds * 1000L);
  }

  @Override public void setPushEnabled(boolean isEnabled) {
    session.setPushAccepted(PushCategory.all, isEnabled);
  }

  @Override public String getIconUrl() {
    String url = session.getSplashImageUrl();
    return AppUtils.getInstance().isEmpty(url) ? null : url;
  }

  @Override public void onPushPopupClosed() {
    proceed();
  }

  @Override public void setUpdatePopupAnswered(boolean answered) {
    session.setUpdatePopupFlag(answered);
  }

  @Override public void onUpdateSkipped() {
    proceed();
  }

  @Override public void onNoShopConfirmed() {
    proceed();
  }

  /** After a failed configuration load, goes on to the main screen with what the app has. */
  @Override public void handleIntent(Intent intent) {
    if (intent.getExtras() != null) {
      extras = intent.getExtras();
    }
    openMain();
  }

  @Override public void onMessageConfirmed() {
    proceed();
  }
}
