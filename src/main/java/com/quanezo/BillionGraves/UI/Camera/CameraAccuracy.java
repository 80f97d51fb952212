package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;

/**
 * GPS accuracy classes of a fix, in metres; Good or better (or inside mode) allows capture.
 */
public enum CameraAccuracy {
    Great(5, R.string.great),
    VeryGood(10, R.string.very_good),
    Good(37, R.string.good),
    Medium(50, R.string.medium),
    Bad(70, R.string.bad),
    VeryBad(Float.MAX_VALUE, R.string.very_bad);

    private final float below;
    private final int name;

    CameraAccuracy(float below, int name) {
        this.below = below;
        this.name = name;
    }

    public static CameraAccuracy accuracy(float meters) {
        for (CameraAccuracy accuracy : values()) {
            if (meters < accuracy.below) return accuracy;
        }
        return VeryBad;
    }

    public boolean isGoodEnough(Context context) {
        return ordinal() <= Good.ordinal() || Settings.getInsideMode(context);
    }

    public String getStringName(Context context) {
        return "GPS:" + context.getString(name) + " - ";
    }

    public int getImageResource(Context context) {
        return isGoodEnough(context) ? R.drawable.take_picture : R.drawable.take_picture_not_ready;
    }

    public int getVideoResource(boolean isRecording, Context context) {
        return isRecording || isGoodEnough(context) ? R.drawable.take_video_start : R.drawable.take_video_start_not_ready;
    }
}
