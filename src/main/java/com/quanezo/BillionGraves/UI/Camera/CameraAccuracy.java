package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;

/**
 * GPS accuracy bands for the camera, worst first. A photo may be taken from Good up, or at any
 * accuracy in indoor mode.
 */
public enum CameraAccuracy {
    VeryBad(R.string.very_bad), Bad(R.string.bad), Medium(R.string.medium), Good(R.string.good), VeryGood(R.string.very_good);

    private final int nameRes;

    CameraAccuracy(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * Bands by whole meters: under 10 very good, under 37 good, under 50 medium, under 70 bad.
     */
    public static CameraAccuracy accuracy(float meters) {
        int accuracy = (int) meters;
        if (accuracy < 10) return VeryGood;
        if (accuracy < 37) return Good;
        if (accuracy < 50) return Medium;
        if (accuracy < 70) return Bad;
        return VeryBad;
    }

    public boolean isGoodEnough(Context context) {
        return ordinal() >= Good.ordinal() || ActivityMethods.getValue("inside_mode", false, context);
    }

    public String getStringName(Context context) {
        return "GPS:" + context.getString(nameRes) + " - ";
    }

    public int getImageResource(Context context) {
        return isGoodEnough(context) ? R.drawable.take_picture : R.drawable.take_picture_not_ready;
    }

    public int getVideoResource(boolean isRecording, Context context) {
        return isRecording || isGoodEnough(context) ? R.drawable.take_video_start : R.drawable.take_video_start_not_ready;
    }
}
