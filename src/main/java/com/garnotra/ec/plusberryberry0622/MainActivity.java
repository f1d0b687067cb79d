/*
 * Entry screen that obtains the session and marks settings configured before the base onCreate
 * runs. It then cancels the session's delay timer, shows the main layout, applies the theme and
 * passes pending callbacks to the base implementation.
 */
package com.garnotra.ec.plusberryberry0622;

import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.utils.AppUtils;

public class MainActivity extends com.garnotra.ec.main.MainActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSession();
        // This runs ahead of super.onCreate, so the flag is already true while the base onCreate
        // runs.
        SettingsManager.setConfigured(true);

        super.onCreate(savedInstanceState);

        getSession().cancelDelayTimer();
        AppUtils.getInstance().applyTheme(this);
        setContentView(R.layout.main_activity);
        findViewById(R.id.web_view); // 기본 앱 화면

        handlePendingCallbacks();
    }

    @Override
    public void handlePendingCallbacks() {

        super.handlePendingCallbacks();
    }
}
