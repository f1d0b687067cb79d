// Stand-in for Google's Firebase instance-id SDK (the real one only talks to Google's servers, which hand
// out the token): the device's push token is made here, on the device, the first time it is asked for
// (an instance id and a random secret part), and kept in the app's SharedPreferences. A newly made token
// is handed to the app's messaging service the way the SDK does it: the service that handles action
// com.google.firebase.MESSAGING_EVENT is looked up through the PackageManager and started with action
// com.google.firebase.messaging.NEW_TOKEN and the token in extra "token". The app's Context is the running
// Application, found through android.app.ActivityThread.currentApplication() (by reflection, as it is
// not public API).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.Callable;

public class FirebaseInstanceId {
    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS_NAME = "com.google.firebase.iid.standin";
    private static final String KEY_TOKEN = "token";
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** One instance per running application. */
    public static synchronized FirebaseInstanceId getInstance() {
        Context application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    /** This device's token; made and stored (and sent to the messaging service) on the first call. */
    public String getToken() {
        String token;
        boolean created = false;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = makeToken();
                prefs.edit().putString(KEY_TOKEN, token).commit();
                created = true;
            }
        }
        if (created) {
            sendNewToken(token);
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new Callable<InstanceIdResult>() {
            @Override
            public InstanceIdResult call() {
                final String token = getToken();
                return new InstanceIdResult() {
                    @Override
                    public String getToken() {
                        return token;
                    }
                };
            }
        });
    }

    private static String makeToken() {
        SecureRandom random = new SecureRandom();
        byte[] id = new byte[8];
        byte[] secret = new byte[96];
        random.nextBytes(id);
        random.nextBytes(secret);
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
    }

    private void sendNewToken(String token) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no service handles " + ACTION_MESSAGING_EVENT + "; new token not delivered");
            return;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        Intent intent = new Intent(ACTION_NEW_TOKEN)
                .setClassName(service.packageName, service.name)
                .putExtra(EXTRA_TOKEN, token);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            // e.g. a background start the system refuses; the token is still stored and returned.
            Log.w(TAG, "could not start " + service.name, e);
        }
    }

    private static Context currentApplication() {
        Object application = null;
        try {
            application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no ActivityThread", e);
        }
        if (application == null) {
            throw new IllegalStateException("FirebaseInstanceId: no running application in this process");
        }
        return (Context) application;
    }
}
