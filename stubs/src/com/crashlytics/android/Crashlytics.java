// Stand-in for Crashlytics (com.crashlytics.android, the retired Fabric crash-reporting service): reports
// are written to the device log (tag "Crashlytics") with the custom keys set so far, and sent nowhere.
// Before Fabric.with(context, new Crashlytics()) has started it, calls are logged as ignored.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private static boolean started;
    private static final Map<String, String> keys = new TreeMap<>();

    public Crashlytics() {
    }

    @Override
    protected void onStart(Context context) {
        synchronized (Crashlytics.class) {
            started = true;
        }
        Log.i(TAG, "started for " + context.getPackageName());
    }

    /** A custom key sent with every later report. */
    public static synchronized void setString(String key, String value) {
        if (!started) {
            Log.w(TAG, "not started; key " + key + " ignored");
            return;
        }
        keys.put(key, value);
    }

    /** A non-fatal report of the throwable. */
    public static synchronized void logException(Throwable throwable) {
        if (!started) {
            Log.w(TAG, "not started; report ignored", throwable);
            return;
        }
        Log.e(TAG, "non-fatal report, keys " + keys, throwable);
    }
}
