// Stand-in for io.fotoapparat.result.PendingResult (Fotoapparat, not served): a result that arrives later; callbacks run on the main thread.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingResult<T> {
    private final Future<T> future;

    PendingResult(Future<T> future) {
        this.future = future;
    }

    /** Waits on a background thread; the callback gets the result on the main thread, and nothing if it failed. */
    public void whenAvailable(final Function1<? super T, Unit> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T result = future.get();
                main.post(() -> callback.invoke(result));
            } catch (InterruptedException | ExecutionException e) {
                Log.e("Fotoapparat", "Couldn't deliver pending result.", e);
            }
        }).start();
    }
}
