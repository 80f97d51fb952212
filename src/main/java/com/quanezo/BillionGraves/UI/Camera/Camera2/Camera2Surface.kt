/*
 * Adapts BGVideoCamera to the app's CameraSurface and VideoSurface interfaces as a self-sizing
 * texture view that also serves as the camera's preview target. On resume the view hands its
 * texture events to the camera, and on pause it closes the camera. Recording builds a timestamped
 * .mp4 path, stamps start and end times around the camera's start and stop, and the save callback
 * turns those stamps into a duration for the video listener.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

import android.app.Activity
import android.graphics.PointF
import android.view.View
import com.quanezo.BillionGraves.UI.Camera.AutoFitTextureView
import com.quanezo.BillionGraves.UI.Camera.BGCameraException
import com.quanezo.BillionGraves.UI.Camera.CameraSurface
import com.quanezo.BillionGraves.UI.Camera.CameraSurfaceListener
import com.quanezo.BillionGraves.UI.Camera.FlashMode
import com.quanezo.BillionGraves.UI.Camera.VideoSurface
import com.quanezo.BillionGraves.UI.Camera.VideoSurfaceListener
import com.quanezo.BillionGraves.util.DeviceMethods
import java.io.File
import java.util.Calendar

class Camera2Surface(val activity: Activity?, val listener: CameraSurfaceListener, val videoListener: VideoSurfaceListener):
    AutoFitTextureView(activity),
    CameraSurface,
    VideoSurface {
    override fun getView(): View {
        return this
    }

    /**
     * Created at construction with this view as its texture, so activity must be non-null here.
     */
    val camera = BGVideoCamera(activity!!, this, videoListener)


    override fun getZoom(): Float {
        return 1.0f
    }

    override fun isRecording(): Boolean {
        return camera.isRecordingVideo
    }

    override fun zoom(event: Float) {

    }

    override fun focus(point: PointF, size: Int) {

    }

    override fun setFlashType(mode: FlashMode) {

    }

    override fun takePicture() {
    }

    override fun onResume() {
        // The camera's texture listener is attached on each resume, while onPause closes the
        // camera.
        surfaceTextureListener = camera.textureViewListener
    }

    override fun onPause() {
        camera.closeCamera()
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * Both stamps must be set for onVideoSaved to report a video.
     */
    private var date_taken_start: Calendar? = null
    private var date_taken_end: Calendar? = null

    override fun startRecording() {
        // Calendar.MONTH counts from zero, so the date part adds one to it.
        date_taken_start = Calendar.getInstance()

        // File name is built from the unpadded date and time of the recording start
        val date = "" + (date_taken_start?.get(Calendar.MONTH)!!+1) + date_taken_start?.get(Calendar.DAY_OF_MONTH) + date_taken_start?.get(Calendar.YEAR)
        val time = "" + date_taken_start?.get(Calendar.HOUR_OF_DAY) + date_taken_start?.get(Calendar.MINUTE) + date_taken_start?.get(Calendar.SECOND)
        // The video goes into the image save directory, with a fixed suffix after the timestamp.
        val dirPath = DeviceMethods.getImageSavePath()
        val filename = "$date$time" + "GPS" + "Camera" + "Picture"
        val file = File(dirPath, "$filename.mp4")
        camera.startRecording(file, videoSavedListener)
    }

    override fun stopRecording() {
        // Stamped before camera.stopRecording, which calls onVideoSaved synchronously, so the end
        // time is in place when the duration is computed.
        date_taken_end = Calendar.getInstance()
        camera.stopRecording()
    }

    /**
     * Of the feature flags, only supportsVideo returns true.
     */
    override fun supportsTapToFocus(): Boolean {
        return false
    }

    override fun supportsResetTapToFocus(): Boolean {
        return false
    }

    override fun supportsFlash(): Boolean {
        return false
    }

    override fun supportsZoom(): Boolean {
        return false
    }

    override fun supportsVideo(): Boolean {
        return true
    }

    override fun startPreview() {

    }

    override fun resetFocus() {

    }

    private val videoSavedListener = object: BGVideoCamera.OnVideoSavedCallback{
        override fun onVideoSaved(file: File?) {
            // A save with either stamp missing is reported as a camera error instead of a video.
            if(date_taken_start == null || date_taken_end == null){
                listener.onCameraError(BGCameraException("Failed to get startCaptureSession and end times for video", null))
            }else {
                // The duration is the millisecond difference divided by 1000.0f; for example,
                // 12500 ms becomes 12.5 seconds.
                videoListener.onVideoSaved(
                    file?.absolutePath,
                    (date_taken_end!!.timeInMillis - date_taken_start!!.timeInMillis) / 1000.0f,
                    date_taken_start,
                    date_taken_end
                )
            }
        }

        override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {

        }
    }
}
