/*
 * Wraps an async callback so that a previously saved result is delivered early, and each
 * successful fresh result is saved under the key for next time.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import java.io.Serializable;

public class RequestCache {

    public static<T extends Serializable> FutureCallback<T> cacheableRequest(final boolean alwaysCallOriginalCallback, final FutureCallback<T> callback, TypeToken<T> typeToken, final String key, final Context context) {
        // Whether a cached value exists is decided once here, when the wrapper is built, not when
        // the response arrives.
        final T item = PersistenceUtils.get(key, null, typeToken, context);
        final boolean cached = item != null;

        if (cached) {
            TimerUtils.wait(100, new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(null, item);
                }
            });
        }

        return new FutureCallback<T>() {
            @Override
            public void onCompleted(Exception e, T result) {
                if (e == null && result != null) {
                    PersistenceUtils.set(key, result, context);
                }

                // With a cache hit and the flag false, the caller sees only the cached item, once.
                // With the flag true, it sees the cached item and then the fresh result or error.
                // Without a cache hit, it sees only the fresh outcome.
                if (!cached || alwaysCallOriginalCallback) {
                    callback.onCompleted(e, result);
                }
            }
        };
    }

    public static<T extends Serializable> FutureCallback<T> cacheableRequest(FutureCallback<T> callback, TypeToken<T> typeToken, String key, Context context) {
        return cacheableRequest(false, callback, typeToken, key, context);
    }
}
