// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, its servers not here): a service that hands each
// intent it is started with to onMessageReceived (its extras are the data), or, with action NEW_TOKEN, the install's token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(() -> {
            if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                FirebaseApp.initializeApp(this);
                onNewToken(FirebaseInstanceId.getInstance().getToken());
            } else if (intent != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
