/*
 * Logs a Firebase Analytics select-content event each time a screen built on this activity is
 * created. The event uses the concrete activity's class name, passed through
 * AppUtils.getStringByName, and the analytics user id is set from the session's login id.
 */
package com.garnotra.ec.analytics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackedActivity extends AppCompatActivity {
    private static final String TAG = "TrackedActivity";

    private FirebaseAnalytics firebaseAnalytics;
    private SettingsManager settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before logContentSelection, which reads the login id from settings.
        settings = ServiceFactory.obtainSession(this);

        // getSimpleName returns the runtime subclass name, so each subclass reports itself rather
        // than TrackedActivity.
        String screenName = this.getClass().getSimpleName();
        logContentSelection(screenName);
    }

    protected void logContentSelection(String screenClass) {
        // The analytics instance is fetched on the first call and reused after that.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, AppUtils.getInstance().getStringByName(this,screenClass));//ITEM_ID
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NATIVE_VIEW");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // Without a login id the user id is set to "unknown" rather than left as it was.
        if (settings.getLoginId() != null) {
            firebaseAnalytics.setUserId(settings.getLoginId());
        } else {
            firebaseAnalytics.setUserId("unknown");
        }
    }
}
