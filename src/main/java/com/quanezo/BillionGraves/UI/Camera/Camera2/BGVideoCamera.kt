/*
 * Extends the Camera2 preview camera with video recording through a MediaRecorder whose input
 * surface joins the capture session. Before recording, each capture result feeds the measured
 * exposure time and ISO into an ExposureSurface, and the readings are posted to the UI listener.
 * During recording those updates stop, and the record request locks exposure to the
 * ExposureSurface values. startRecording and stopRecording each tear down and restart the capture
 * session, flipping isRecordingVideo first so the request builder and enableDefaultModes pick the
 * record or preview template and exposure mode. The recorder starts only once the recording
 * session is configured.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

import android.app.Activity
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.quanezo.BillionGraves.UI.Camera.VideoSurfaceListener
import java.io.File

class BGVideoCamera(activity: Activity, textureView: TextureView, val videoListener: VideoSurfaceListener) : BGCamera(activity, textureView) {

    /**
     * Non-null only between setupMediaRecorder and stopRecording; whether it is set decides if
     * getSurfaces adds the recorder's input surface.
     */
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Read by createPreviewRequestBuilder and enableDefaultModes to choose record or preview
     * settings, and by processCaptureState to pause exposure updates.
     */
    var isRecordingVideo = false
    /**
     * Built in setUpCameraOutputs from the preview size, so it stays null until camera outputs
     * have been set up.
     */
    private var exposureSurface: ExposureSurface? = null

    /**
     * Runs for each capture result. While recording, the sensor values are ignored, so the locked
     * exposure is not disturbed.
     */
    override fun processCaptureState(result: CaptureResult){
        if(!isRecordingVideo){
            val exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME)
            val iso = result.get(CaptureResult.SENSOR_SENSITIVITY)

            // Either key can be absent from a result. The update is then skipped, but the last
            // stored readings are still posted below.
            if(exposureTime != null && iso != null) {
                exposureSurface?.setAutoExposureValues(exposureTime, iso)
            }

            // The listener is invoked on the UI thread rather than on the thread delivering
            // capture results.
            activity.runOnUiThread {
                videoListener.updateExposure(
                    exposureSurface!!.getShutterSpeed(),
                    exposureSurface!!.getAverageSS(),
                    exposureSurface!!.getAverageISO(),
                    exposureSurface!!.getFStop(),
                    exposureSurface!!.luminance)
            }
        }
    }

    override fun getSurfaces(): List<Surface> {
        // Session outputs are the base surfaces, plus the recorder surface only when a recorder
        // has been prepared.
        return if(mMediaRecorder == null) {
            super.getSurfaces()
        }else{
            super.getSurfaces() + mMediaRecorder!!.surface
        }
    }

    override fun setUpCameraOutputs(width: Int, height: Int, characteristics: CameraCharacteristics) {
        super.setUpCameraOutputs(width, height, characteristics)
        // Sized from previewSize, which the base call sets, so this line must follow super.
        exposureSurface = ExposureSurface(previewSize.width, previewSize.height, characteristics)
    }

    override fun createPreviewRequestBuilder(): CaptureRequest.Builder? {

        // The record request targets both the preview surface and the recorder surface, so both
        // receive the same frames. It requires setupMediaRecorder to have run first.
        return if(isRecordingVideo) {
            camera?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)?.apply {
                addTarget(surface!!)
                addTarget(mMediaRecorder!!.surface)

                enableDefaultModes(this)
            }
        }else{
            camera?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                addTarget(surface!!)

                enableDefaultModes(this)
            }
        }
    }

    override fun enableDefaultModes(builder: CaptureRequest.Builder?){
        builder?.let{ b ->
            b.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)

            // Continuous video autofocus is used where supported; otherwise it falls back to plain
            // auto focus.
            if (characteristics.isContinuousAutoFocusSupported) {
                b.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
            } else {
                b.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
            }

            // While recording, exposure is fixed to the values measured before recording started
            if(isRecordingVideo){
                b.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
                b.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureSurface?.getShutterSpeed())
                b.set(CaptureRequest.SENSOR_SENSITIVITY, exposureSurface?.getISO())
            }else{
                b.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            }

            // Modes other than AUTO, SUNNY and INCANDECENT leave CONTROL_AWB_MODE unset. AUTO also
            // leaves it unset when the device lacks auto white balance.
            when(wbMode){
                WBMode.AUTO -> if (characteristics.isAutoWhiteBalanceSupported) {
                    b.set(
                        CaptureRequest.CONTROL_AWB_MODE,
                        CaptureRequest.CONTROL_AWB_MODE_AUTO
                    )
                }
                WBMode.SUNNY -> b.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT)
                WBMode.INCANDECENT -> b.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT)
                else -> {}
            }
            b.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_HIGH_QUALITY)
        }
    }

    /**
     * MediaRecorder needs the source first, then the output format, then the file and encoder
     * settings, with prepare last; the calls below follow that order.
     */
    fun setupMediaRecorder(videoFile: File) {
        mMediaRecorder = MediaRecorder().apply {
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(videoFile.absolutePath)

            // Frame rate, size and bit rate all come from the device's 1080p camcorder profile.
            val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P)

            setVideoFrameRate(profile.videoFrameRate)
            setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight)
            setVideoEncodingBitRate(profile.videoBitRate)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            val rotation = activity.windowManager.defaultDisplay.rotation
            // Maps the current display rotation through the table matching the sensor's mounting.
            // Any other sensor orientation leaves no hint set.
            when (getSensorOrientation()) {
                SENSOR_ORIENTATION_DEFAULT_DEGREES ->
                    setOrientationHint(DEFAULT_ORIENTATIONS.get(rotation))
                SENSOR_ORIENTATION_INVERSE_DEGREES ->
                    setOrientationHint(INVERSE_ORIENTATIONS.get(rotation))
            }

            prepare()
        }
    }

    fun startRecording(videoFile: File, videoSavedListener: OnVideoSavedCallback){
        // Set before the session restarts, so the new session builds a record request with locked
        // exposure.
        isRecordingVideo = true

        this.videoFile = videoFile
        this.videoSavedListener = videoSavedListener

        exposureSurface?.startRecording()

        // The preview session is closed and the recorder prepared before a new session starts.
        // This way the recorder surface exists when getSurfaces and createPreviewRequestBuilder
        // are used for it.
        closeCaptureSession()
        setupMediaRecorder(videoFile)
        startCaptureSession(videoStartedCallback)
    }

    fun stopRecording(){
        // Cleared first, so the restarted session goes back to the preview template with auto
        // exposure.
        isRecordingVideo = false

        try {
            // Repeating requests stop before the recorder does, so frames stop flowing to its
            // surface first.
            captureSession?.stopRepeating()
            captureSession?.abortCaptures()
        }catch(e:CameraAccessException){
            e.printStackTrace()
        }
        // Stop, reset, release is the MediaRecorder teardown sequence. Nulling the field drops the
        // recorder surface from getSurfaces.
        mMediaRecorder?.stop()
        mMediaRecorder?.reset()
        mMediaRecorder?.release()
        mMediaRecorder = null

        // Invoked synchronously here, using the file and listener stored by startRecording.
        videoSavedListener!!.onVideoSaved(videoFile)

        startCaptureSession(captureStateCallback)
    }

    private val videoStartedCallback: CameraCaptureSession.StateCallback = object:
        CameraCaptureSession.StateCallback() {

        // Delegates to captureStateCallback first, then starts the recorder on the UI thread once
        // the session exists.
        override fun onConfigured(session: CameraCaptureSession) {
            captureStateCallback.onConfigured(session)

            activity.runOnUiThread {
                isRecordingVideo = true
                mMediaRecorder?.start()
                Log.e(TAG, "Started Recording")
            }
        }

        // On failure only the base handling runs, and the recorder is never started.
        override fun onConfigureFailed(session: CameraCaptureSession) {
            captureStateCallback.onConfigureFailed(session)
        }
    }

    interface OnVideoSavedCallback{
        fun onVideoSaved(file: File?)
        fun onError(videoCaptureError: Int, message: String, cause: Throwable?)
    }

    /**
     * Stored by startRecording so that stopRecording can report the file to the listener.
     */
    private var videoFile: File? = null
    private var videoSavedListener: OnVideoSavedCallback? = null
}

private const val TAG = "VIDEO_CAMERA"
