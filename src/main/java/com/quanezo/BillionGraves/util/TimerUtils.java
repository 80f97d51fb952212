package com.quanezo.BillionGraves.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs code later on the main thread.
 */
public class TimerUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void wait(long delay, Runnable runnable) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Runs every period, first after one period, until the returned timer is cancelled.
     */
    public static Timer schedule(long period, final Runnable runnable) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, period, period);
        return timer;
    }
}
