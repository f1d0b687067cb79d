/*
 * Static entry points for shared services: obtainSession returns the SettingsManager singleton,
 * and createHelper returns the ApiClient from ApiClient.getInstance for the given session.
 */
package com.garnotra.ec.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.prefs.SettingsManager;

public final class ServiceFactory {

    public static SettingsManager obtainSession(@NonNull Context c) {
        return SettingsManager.getInstance();
    }

    public static ApiClient createHelper(@NonNull SettingsManager session) {
        return ApiClient.getInstance(session);
    }
}
