package com.quanezo.BillionGraves.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts the work on a background thread as soon as it is made, then calls back on the main
 * thread.
 */
public class DoAsync {

    public interface DoWork {
        boolean doWork();
    }

    public interface Callback {
        void done();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public DoAsync(final DoWork work, final Callback callback) {
        new Thread(() -> {
            work.doWork();
            if (callback != null) handler.post(callback::done);
        }).start();
    }
}
