/*
 * Callbacks from a recording view: the finished video's path and timing, plus exposure readings.
 */
package com.quanezo.BillionGraves.UI.Camera;

import java.util.Calendar;

public interface VideoSurfaceListener {
    void onVideoSaved(String finalVideoPath, float videoDuration, Calendar videoStart, Calendar videoEnd);
    void updateExposure(Long shutterSpeed, Long averageShutterSpeed, int averageIso, float fStop, float luminance);
}
