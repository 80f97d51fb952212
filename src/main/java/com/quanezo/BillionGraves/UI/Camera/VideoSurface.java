/*
 * Recording controls a camera view exposes: start, stop, and query state.
 */
package com.quanezo.BillionGraves.UI.Camera;

public interface VideoSurface {
    public void stopRecording();
    public boolean isRecording();
    public void startRecording();
}
