/*
 * Shows the list of shops to switch to. onCreate inflates the layout, wires a
 * MultiShopPresenterImpl to the MultiShopView and calls restoreState, which loads the list. The
 * presenter calls bindViews, so the push-setting callback is ready before selectShop's logout path
 * can use it. That callback either confirms the move or offers retry dialogs that log out again
 * with the same callback.
 */
package com.garnotra.ec.multishop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

public class MultiShopActivity extends BaseActivity {

  private MultiShopContract.MultiShopPresenter presenter;
  private MultiShopView multiShopView;

  /**
   * Needs setContentView first, because the view is found by id. Creating the presenter also
   * attaches it to the view.
   */
  private void handlePendingCallbacks() {
    multiShopView = findViewById(R.id.multishop_view);
    presenter = new MultiShopPresenterImpl(this, getSession(), multiShopView);
  }

  @Override protected void bindViews() {
    // Login results are ignored on this screen.
    setLoginCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
      }

      @Override public void onFailure(ApiResponse e) {

      }
    });

    // Success commits the move through confirmMove. Failure shows a two-button dialog whose retry
    // logs out again with this same callback, so each failure can offer another retry.
    setPushSettingCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
        presenter.confirmMove();
      }

      @Override public void onFailure(ApiResponse e) {
        // Status 200 labels the left button "finish" and any other status labels it "cancel". Both
        // left buttons only close the dialog.
        if (e.getStatusCode() == 200) {
          setDialog(AppUtils.getInstance().createTwoButtonDialog(MultiShopActivity.this, e.getErrorMessage(), null,
              getString(R.string.finish), getString(R.string.retry), new View.OnClickListener() {
                @Override public void onClick(View view) {
                  getDialog().dismiss();
                }
              }, new View.OnClickListener() {
                @Override public void onClick(View view) {
                  getDialog().dismiss();
                  getSession().logout(getPushSettingCallback());
                }
              }));
        } else {
          setDialog(AppUtils.getInstance().createTwoButtonDialog(MultiShopActivity.this, e.getErrorMessage(), null,
              getString(R.string.cancel), getString(R.string.retry), new View.OnClickListener() {
                @Override public void onClick(View view) {
                  getDialog().dismiss();
                }
              }, new View.OnClickListener() {
                @Override public void onClick(View view) {
                  getDialog().dismiss();
                  getSession().logout(getPushSettingCallback());
                }
              }));
        }
        // Avoids calling show on a dialog that is already on screen.
        if (!getDialog().isShowing()) {
          getDialog().show();
        }
      }
    });
  }

  @Override protected void initData() {
    setPushCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {

      }

      @Override public void onFailure(ApiResponse e) {

      }
    });
  }

  @Override protected void bindViews(View v) {
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    setContentView(R.layout.multishop_activity);
    // Sets the slide-in-from-left transition for this activity's entry.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        MultiShopActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
      }
    });
    handlePendingCallbacks();
    // The presenter ignores the bundle and runs start, which installs the callbacks and fills the
    // list.
    presenter.restoreState(getIntent().getExtras());
  }

  @Override public void onBackPressed() {

    // After the default back handling, sets the slide-right transition for leaving.
    super.onBackPressed();
    runOnUiThread(new Runnable() {
      @Override public void run() {
        MultiShopActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
      }
    });
  }
}
