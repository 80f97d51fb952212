package com.quanezo.BillionGraves;

import android.app.Activity;

/**
 * All fields are static and shared across the process. The orientations start at 0.
 */
public class SimpleMain {

    public static Activity MAIN_ACTIVITY;

    /**
     * frozen orientation
     */
    public static int g_frozen_orientation = 0;
    public static int g_orientation = 0;
    public static boolean g_picture_taken_flag = false;
}
