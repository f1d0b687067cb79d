/*
 * Runs the intro screen. onCreate marks settings as configured before calling super, inflates the
 * layout, and then wires an IntroPresenter to the IntroView found in it. It also triggers the
 * initial data request and the config prefetch. When the user comes back from the security
 * settings screen, the activity finishes if unknown sources are still allowed; otherwise the
 * presenter shows a notice or starts.
 */
package com.garnotra.ec.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.utils.AppUtils;

public class IntroActivity extends BaseActivity {

  private IntroPresenter presenter;
  private IntroView introView;

  /**
   * Must run after setContentView, because introView is looked up in the inflated layout. The
   * presenter is built before bindViews and initData because both call into it.
   */
  private void handlePendingCallbacks() {
    introView = findViewById(R.id.intro_view);
    presenter = new IntroPresenter(this, getSession(), introView);
    bindViews();
    initData();
  }

  @Override protected void bindViews() {
    presenter.requestInitialData();
  }

  @Override protected void bindViews(View view) {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    getSession();
    SettingsManager.setConfigured(true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intro_activity);
    handlePendingCallbacks();

    presenter.restoreState(getIntent().getExtras());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (isEmulator()) return;
    // Back from the security settings screen opened by the unknown-source dialog
    if (requestCode == introView.getSecuritySettingsRequestCode()) {
      if (AppUtils.getInstance().isUnknownSourcesAllowed(this)) {
        finish();
      } else {

        if (!presenter.showKoreanNotice()) {
          presenter.start();
        }
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void initData() {
    presenter.prefetchConfig();
  }
}
