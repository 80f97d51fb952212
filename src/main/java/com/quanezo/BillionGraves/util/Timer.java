package com.quanezo.BillionGraves.util;

import android.util.Log;

import java.util.HashMap;

/**
 * Named stopwatches kept in a static map. Calling start again with the same key restarts that
 * measurement.
 */
public class Timer {
    private static HashMap<String, Long> measurements = new HashMap<>();

    private Timer() {
    }

    public static void start(String key) {
        measurements.put(key, System.currentTimeMillis());
    }

    /**
     * Ends a timing operation
     *
     * @param key the associated key
     * @return -1 if no timing was started for the key, elapsed time otherwise
     */
    public static long end(String key) {
        if (measurements.containsKey(key)) {
            // Removing the entry means a second end with the same key returns -1.
            long startTime = measurements.remove(key);
            long current = System.currentTimeMillis();
            long elapsed = current - startTime;

            Log.d("MethodTimer", "[" + key + "] Elapsed time: " + elapsed + "ms.");
            return elapsed;
        }

        return -1;
    }
}
