// Stand-in for com.google.android.gms.common.api.PendingResult (Play services, not here): a result handed to its callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike Play services' abstract class, it is concrete, filled by setResult, without await or
 * cancel.
 */
public class PendingResult<R extends Result> {
    private R result;
    private boolean ready;
    private ResultCallback<? super R> callback;

    public void setResultCallback(ResultCallback<? super R> callback) {
        synchronized (this) {
            this.callback = callback;
            if (!ready) return;
        }
        deliver();
    }

    public void setResult(R result) {
        synchronized (this) {
            this.result = result;
            ready = true;
            if (callback == null) return;
        }
        deliver();
    }

    private void deliver() {
        final ResultCallback<? super R> cb = callback;
        final R r = result;
        new Handler(Looper.getMainLooper()).post(() -> cb.onResult(r));
    }
}
