// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase, its servers not here): reports go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // A null throwable is still logged here; Firebase ignores it with a warning.
        Log.w(TAG, "Non-fatal exception (user " + userId + ")", throwable);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
