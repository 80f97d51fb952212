// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, its servers not here): an id and push token made once per install and kept.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(() -> token);
        return source.getTask();
    }

    /**
     * The token is never null here: it is made locally and kept in preferences. Firebase fetches
     * it from its servers, and getToken may return null until then.
     */
    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[64];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder(UUID.randomUUID().toString().replace("-", "").substring(0, 22)).append(':');
            for (byte b : bytes) sb.append(String.format("%02x", b));
            prefs.edit().putString("token", token = sb.toString()).apply();
        }
        return token;
    }
}
