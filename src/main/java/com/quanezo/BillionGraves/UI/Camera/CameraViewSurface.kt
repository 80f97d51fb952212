/*
 * Wraps the CameraView library in the app's camera surface interfaces so one object handles both
 * still photos and video clips. The init block builds and configures the view: its size rules,
 * gestures, and one CameraListener that saves photos and reports finished videos. The object is
 * its own LifecycleOwner. The host must forward onStart, onResume, onPause and onStop so that
 * CameraView, which observes this registry, opens and closes the camera. Video length comes from
 * the two timestamps that startRecording and stopRecording store, and onVideoTaken reads them.
 */
package com.quanezo.BillionGraves.UI.Camera

import android.content.Context
import android.graphics.PointF
import android.view.Gravity
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.quanezo.BillionGraves.util.DeviceMethods
import com.quanezo.BillionGraves.util.TimerUtils
import com.quanezo.BillionGraves.util.UiThreadExecutor
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.SizeSelectors

import java.io.File
import java.util.Calendar

/**
 * Photo results go to listener and finished videos go to videoListener. Both are called from
 * inside the CameraListener built in init.
 */
class CameraViewSurface(private val context: Context,
                        private val listener: CameraSurfaceListener,
                        private val videoListener: VideoSurfaceListener,
) :
    CameraSurface, LifecycleOwner, VideoSurface, CameraVideoSurface {
    /**
     * Holds the last value passed to zoom and hands it back through getZoom. Pinch zoom on the
     * preview goes through the gesture mapping set in init, not through this field.
     */
    private var zoomLevel: Float = 0f
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val cameraView: CameraView
    private val mainThreadExecutor = UiThreadExecutor()
    private val captureListener : CameraListener
    private var lensFacing = Facing.BACK
    /**
     * Set by startRecording and read with date_taken_end in onVideoTaken. The pair must both be
     * set before a video result arrives.
     */
    var date_taken_start: Calendar? = null
    var date_taken_end: Calendar? = null
    init {
        // Gives the registry a starting state before any host lifecycle call reaches it.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        cameraView = CameraView(context)
        // The view wraps its content and sits in the centre of a FrameLayout parent.
        cameraView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // Starts in picture mode with audio off, so recorded clips carry no sound track unless
        // audio is turned on elsewhere.
        cameraView.setMode(Mode.PICTURE)
        cameraView.setAudio(Audio.OFF)

        // Pinch zooms the preview, and a tap runs autofocus at the touched point with the default
        // marker drawn there.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        cameraView.setAutoFocusMarker(DefaultAutoFocusMarker())

        captureListener = object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // The file name uses the time the result arrived, not the time of the takePicture
                // call. Calendar.MONTH is zero-based, so 1 is added. Fields are joined by hyphens
                // without zero padding, so 9:05:07.042 gives "9-5-7-42". The date part and the
                // time part run together with no separator between them.
                val cal = Calendar.getInstance()
                val c_d = (cal.get(Calendar.MONTH) + 1).toString()+"-"+
                        cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(
                    Calendar.YEAR)
                val c_hms = cal.get(Calendar.HOUR_OF_DAY).toString()+"-"+
                        cal.get(Calendar.MINUTE)+"-"+cal.get(Calendar.SECOND)+
                        "-"+cal.get(Calendar.MILLISECOND)

                val path = DeviceMethods.getImageSavePath()

                val imageFile = File(path, c_d + c_hms + "GPSCameraPicture" + ".jpg");



                // toFile writes the image in the background. onPictureSaved gets the absolute path
                // only after that write finishes.
                result.toFile(imageFile) {
                    listener.onPictureSaved(imageFile.absolutePath)
                }


                // The shutter callback is not tied to the save and is deferred through
                // TimerUtils.wait(10L). It can therefore fire before the file exists.
                TimerUtils.wait(10L) {
                    listener.onShutter()
                }
            }

            override fun onVideoTaken(result: VideoResult) {
                // The clip length in seconds is the difference between the two timestamps divided
                // by 1000f, so 12500 ms gives 12.5. This relies on startRecording and
                // stopRecording having set both timestamps.
                videoListener.onVideoSaved(result.file.absolutePath, (date_taken_end!!.timeInMillis - date_taken_start!!.timeInMillis) / 1000f, date_taken_start, date_taken_end)
            }

        }

        // in4By3 keeps sizes at least 2048 wide, whatever their shape. in16By9 keeps sizes whose
        // ratio is within 0.2 of 16:9.
        val in4By3 = SizeSelectors.minWidth(2048)
        val in16By9 = SizeSelectors.aspectRatio(AspectRatio.of(16, 9),  .2f)



        // Photos use a size that passes both filters. If no size passes, SizeSelectors.or falls
        // back to the biggest available size.
        cameraView.setPictureSize(SizeSelectors.or(SizeSelectors.and(in16By9, in4By3), SizeSelectors.biggest()))
        // Video needs a 16:9 size exactly 1920 wide, because the minimum and maximum width are
        // both 1920, so 1920x1080 qualifies. Otherwise the biggest size is used.
        val videoWidth = SizeSelectors.or(SizeSelectors.and(in16By9, SizeSelectors.minWidth(1920), SizeSelectors.maxWidth(1920)), SizeSelectors.biggest())
        cameraView.setVideoSize(videoWidth)


        cameraView.addCameraListener(captureListener)
        // From here on, CameraView opens and closes the camera as lifecycle events arrive through
        // the methods below.
        cameraView.setLifecycleOwner(this)
    }

    /**
     * The captured image is delivered to captureListener.onPictureTaken, which names the file and
     * saves it.
     */
    override fun takePicture() {
        val cal = Calendar.getInstance()
        val c_d = (cal.get(Calendar.MONTH) + 1).toString()+"-"+
                cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(
            Calendar.YEAR)
        val c_hms = cal.get(Calendar.HOUR_OF_DAY).toString()+"-"+
                cal.get(Calendar.MINUTE)+"-"+cal.get(Calendar.SECOND)+
                "-"+cal.get(Calendar.MILLISECOND)

        val path = DeviceMethods.getImageSavePath()

        val imageFile = File(path, c_d + c_hms + "GPSCameraPicture" + ".jpg");
        cameraView.takePicture()
    }

    /**
     * Switches CameraView between still and video capture.
     */
    override fun setCaptureMode(video: Boolean) {
        cameraView.setMode(if (video) Mode.VIDEO else Mode.PICTURE)
    }
    override fun getView(): CameraView {
        return cameraView
    }

    override fun onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Readiness is reported right after the ON_RESUME event is dispatched, without waiting for
        // the camera to finish opening.
        listener.onCameraReady()
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun startPreview() {
    }

    override fun supportsFlash(): Boolean {
        return true
    }

    override fun supportsTapToFocus(): Boolean {
        return false
    }

    override fun focus(point: PointF, size: Int) {
    }

    override fun getZoom(): Float {
        return zoomLevel
    }

    override fun zoom(event: Float) {
        zoomLevel = event
    }

    override fun supportsZoom(): Boolean {
        return true
    }

    override fun supportsResetTapToFocus(): Boolean {
        return true
    }

    /**
     * Restarts autofocus at the centre of the view, so a 1080x1920 view focuses at (540, 960). A
     * NullPointerException from the call is caught and ignored.
     */
    override fun resetFocus() {
        try {
            cameraView.startAutoFocus(cameraView.width / 2f, cameraView.height / 2f)
        } catch (error: NullPointerException) {
        }
    }

    /**
     * Maps the app's FlashMode onto the library's Flash values. A null mode leaves the current
     * flash setting unchanged.
     */
    override fun setFlashType(mode: FlashMode?) {
        when (mode) {
            FlashMode.On -> cameraView.setFlash(Flash.ON)
            FlashMode.Auto -> cameraView.setFlash(Flash.AUTO)
            FlashMode.Off -> cameraView.setFlash(Flash.OFF)
            else -> Flash.ON
        }
    }
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * The start time is stamped first, so the file name and the value onVideoTaken later reads
     * come from the same instant. The clip goes to the same folder as photos with an .mp4 suffix,
     * and its result arrives in onVideoTaken.
     */
    override fun startRecording() {
        date_taken_start= Calendar.getInstance()
        val cal = date_taken_start
        val c_d = cal!!.get(Calendar.MONTH).plus(1).toString()+"-"+
                cal!!.get(Calendar.DAY_OF_MONTH)+"-"+cal!!.get(
            Calendar.YEAR)
        val c_hms = cal!!.get(Calendar.HOUR_OF_DAY).toString()+"-"+
                cal!!.get(Calendar.MINUTE)+"-"+cal!!.get(Calendar.SECOND)+
                "-"+cal!!.get(Calendar.MILLISECOND)

        val path = DeviceMethods.getImageSavePath()

        val imageFile = File(path, c_d + c_hms + "GPSCameraPicture" + ".mp4");
        cameraView.takeVideo(imageFile)
    }

    override fun stopRecording() {
        // The end time must be set before stopVideo, because onVideoTaken reads it once the
        // library finishes the file.
        date_taken_end= Calendar.getInstance()
        cameraView.stopVideo()
    }

    override fun isRecording(): Boolean {
        // Reads the library's own flag, so it stays true until CameraView has finished stopping.
        return cameraView.isTakingVideo
    }

    override fun supportsVideo(): Boolean {
        return true
    }


}
