package com.quanezo.BillionGraves;

import android.app.Activity;

/**
 * Both fields are static and shared across the process. The orientation starts at 0.
 */
public class SimpleMain {

    public static Activity activity;

    /**
     * frozen orientation
     */
    public static int g_frozen_orientation = 0;
}
