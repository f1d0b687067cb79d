// Stand-in for Google's Firebase Cloud Messaging SDK (the real one only talks to Google's servers): the
// base class of the app's messaging service. Pushes and new tokens reach it as service start intents:
// action com.google.firebase.MESSAGING_EVENT with the data payload as the intent's extras, and action
// com.google.firebase.messaging.NEW_TOKEN with the token in extra "token" (FirebaseInstanceId sends
// this one when it makes a token). As in the real SDK, each intent is handled in arrival order on one
// worker thread, not the main thread, and the service stops itself once the last one is handled.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FirebaseMessagingService() {
        super();
    }

    /** Called on the worker thread for each push; the payload is {@link RemoteMessage#getData()}. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called on the worker thread when this device gets a new token. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops only when no later start is still queued.
                            stopSelfResult(startId);
                        }
                    });
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
