package com.quanezo.BillionGraves.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes on only the last value of a burst, once no new value came for the delay.
 */
public class Debouncer<T> {

    public interface Callback<T> {
        void call(T value);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback<T> callback;
    private final int delay;
    private Runnable pending;

    public Debouncer(Callback<T> callback, int delay) {
        this.callback = callback;
        this.delay = delay;
    }

    public void call(final T value) {
        if (pending != null) handler.removeCallbacks(pending);
        pending = () -> callback.call(value);
        handler.postDelayed(pending, delay);
    }
}
