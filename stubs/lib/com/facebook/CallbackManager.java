// Stand-in for com.facebook.CallbackManager (Facebook login SDK, a sign-in service not here): hands the sign-in screen's result to the
// registered callback. RESULT_OK with the extra "access_token" is a login; any other result is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.Map;
import java.util.TreeMap;

public interface CallbackManager {
    int LOGIN_REQUEST_CODE = 64206;

    void registerCallback(int requestCode, FacebookCallback<LoginResult> callback);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new TreeMap<>();

                @Override
                public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
                    callbacks.put(requestCode, callback);
                }

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
                    if (callback == null) return false;
                    String token = data == null ? null : data.getStringExtra("access_token");
                    if (resultCode != Activity.RESULT_OK) callback.onCancel();
                    else if (token == null) callback.onError(new FacebookException("Login result has no access token"));
                    else callback.onSuccess(new LoginResult(new AccessToken(token)));
                    return true;
                }
            };
        }
    }
}
