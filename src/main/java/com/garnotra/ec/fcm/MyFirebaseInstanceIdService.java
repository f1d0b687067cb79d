/*
 * Receives new push tokens and tells in-process listeners about them with a local broadcast.
 * Incoming messages are passed straight to the base service.
 */
package com.garnotra.ec.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (token != null) {
            // The intent carries only the registrationComplete action and not the token, so
            // receivers just learn that registration finished.
            Intent completeIntent = new Intent(RegistrationEvents.getInstance().getRegistrationComplete());
            LocalBroadcastManager.getInstance(this).sendBroadcast(completeIntent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
