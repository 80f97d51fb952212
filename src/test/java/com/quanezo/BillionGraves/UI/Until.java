package com.quanezo.BillionGraves.UI;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the main looper and the backend stand-in answer until a condition holds. */
public final class Until {
    private Until() {
    }

    /** Idles the main looper until the value is non-null and not false (10 s at most). */
    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = null;
            try {
                v = value.call();
            } catch (RuntimeException ignored) {
            }
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
