/*
 * Starts the app process by turning on the web cookie store, loading the SQLCipher native
 * libraries and storing itself in a static field so that getInstance and getContext work from
 * anywhere. It then sets up the SettingsManager from ServiceFactory with the connectivity service,
 * the saved locale, the app name and the version. Last, it derives a hashed identifier if none is
 * stored, starts the migration task if it is not yet flagged as done, and sets up Crashlytics.
 */
package com.garnotra.ec.application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.CookieSyncManager;

import androidx.multidex.MultiDexApplication;

import com.garnotra.ec.network.task.TaskRunner;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class Cafe24SharedManager extends MultiDexApplication {
    /**
     * Set only in onCreate, so both static getters return null until the Application has been
     * created.
     */
    private static Cafe24SharedManager instance;

    private SettingsManager settings;

    public static Cafe24SharedManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CookieSyncManager.createInstance(this);
        // SqlCipher init
        SQLiteDatabase.loadLibs(this);
        // The static instance is published before the settings are created, so code that runs from
        // here on in onCreate can already call getInstance.
        instance = this;

        settings = ServiceFactory.obtainSession(this);
        settings.initialize(this);
        settings.setConnectivityManager((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        // 로케일이 변경될 경우 받는 리시버
        registerLocaleReceiver();

        // Reads the label through its resource id, so the manifest label must be a string
        // resource; a label written inline has labelRes 0, and getString then throws. A name
        // already saved is never overwritten.
        String appName = getString(getApplicationInfo().labelRes);
        // 앱의 이름
        if (settings.getAppName() == null)
            settings.setAppName(appName);
        settings.setMallId(settings.getMallId());

        PackageInfo pInfo;
        // If the app's own package cannot be found, a placeholder PackageInfo is used; only its
        // versionName, "1.0.0", is read afterwards.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignore) {
            pInfo = new PackageInfo();
            pInfo.versionCode = 1;
            pInfo.versionName = "1.0.0";
        }
        settings.setAppVersion(pInfo.versionName);

        // The local database key is derived once; a new key would make the stored database
        // unreadable. Then the SQLCipher file-format migration runs until it has succeeded.
        if (settings.getHashImei() == null)
            refreshPushToken();
        if (!settings.isSqlcipherMigrated())
            new TaskRunner(this).createTask().execute();

        AppUtils.getInstance().initCrashlytics(this);
    }

    private void registerLocaleReceiver() {
        String language = settings.getLanguageCode();
        String country = settings.getCountryCode();
        // The stored locale is applied only when both the language and the country were saved;
        // otherwise the system locale stays.
        if (language != null && country != null) {
            AppUtils.getInstance().setLocale(this, language, settings.getCountryCode());
        }

        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // The receiver object belongs to the settings, so locale changes go to the same
        // SettingsManager that holds the codes.
        registerReceiver(settings.getLocaleReceiver(), localeFilter);
    }

    /**
     * Public, so it can be called again later, but each call stores a new hash and replaces the
     * previous value.
     */
    public void refreshPushToken() {
        // getToken can return null or an empty token when none has been issued yet; a random UUID
        // then takes its place, and the value cannot be rebuilt later.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (AppUtils.getInstance().isEmpty(token)) {
            token = UUID.randomUUID().toString();
        }
        if (token != null) {
            // Only the sha1 result from AppUtils is saved, never the raw token or UUID.
            settings.setHashImei(AppUtils.getInstance().sha1(token));
        }
    }
}
