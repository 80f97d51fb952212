/*
 * Wraps CameraX in the same camera surface interfaces, using a PreviewView for display and the
 * object itself as the lifecycle owner. Construction asks for the process camera provider. When it
 * arrives on the main thread, bindPreview creates the preview, still-capture and video-capture use
 * cases and binds preview plus still capture. setCaptureMode later swaps still and video capture
 * while the preview stays bound. Until the provider arrives, the camera, use case and provider
 * fields are null, so flash, focus, mode switching, picture and recording calls do nothing. Photos
 * are written to a file by CameraX and reported through imageSavedListener. Finished videos are
 * reported by videoCaptureListener using the timestamps that startRecording and stopRecording
 * store.
 */
package com.quanezo.BillionGraves.UI.Camera

import android.content.Context
import android.graphics.PointF
import android.hardware.camera2.CaptureRequest
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.FLASH_MODE_AUTO
import androidx.camera.core.ImageCapture.FLASH_MODE_OFF
import androidx.camera.core.ImageCapture.FLASH_MODE_ON
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.common.util.concurrent.ListenableFuture
import com.quanezo.BillionGraves.util.DeviceMethods
import com.quanezo.BillionGraves.util.TimerUtils
import com.quanezo.BillionGraves.util.UiThreadExecutor
import java.io.File
import java.io.FileOutputStream
import java.nio.channels.Channels
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "CameraXSurface"

/**
 * The host drives the registry through onStart, onResume, onPause and onStop, and the use cases
 * bound to this owner follow that state.
 */
class CameraXViewSurface(
    private val context: Context,
    private val listener: CameraSurfaceListener,
    private val videoListener: VideoSurfaceListener
) : CameraSurface, LifecycleOwner, VideoSurface, CameraVideoSurface {
    /**
     * Assigned in the second init block at the end of the class. Initializers and init blocks run
     * top to bottom, so it is set before construction returns.
     */
    private lateinit var videoCaptureListener: Consumer<VideoRecordEvent>
    /**
     * Created in bindPreview but only bound when setCaptureMode(true) runs.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    private var recorder: Recorder? = null
    /**
     * Non-null from startRecording until stopRecording. isRecording is derived from it alone.
     */
    private var recording: Recording? = null
    private var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    private val viewFinder : PreviewView
    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    private var cameraSelector: CameraSelector? = null
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var cameraProvider: ProcessCameraProvider? = null
    private var mainThreadExecutor = UiThreadExecutor()
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private var zoomLevel = 0f
    /**
     * Stamped by stopRecording and read, with date_taken_start, when the Finalize event arrives.
     */
    private var date_taken_end: Calendar? = null
    private var date_taken_start: Calendar? = null

    init {
        // Mark the Lifecycle object as CREATED.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)

        // The preview fills its parent. FIT_CENTER shows the whole camera frame inside the view
        // rather than cropping it.
        viewFinder = PreviewView(context)
        val layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        viewFinder.layoutParams = layoutParams
        viewFinder.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        viewFinder.scaleType = PreviewView.ScaleType.FIT_CENTER

        cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main thread, and bindPreview fills in all the camera fields
        // there.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(context))
    }

    override fun setCaptureMode(video: Boolean) {
        // Returns early before the first bind. Only the outgoing use case is unbound, so the
        // preview keeps running across the swap.
        val cameraSelector = cameraSelector ?: return

        if (video) {
            cameraProvider?.unbind(imageCapture);
            cameraProvider?.bindToLifecycle(this, cameraSelector, videoCapture)
        } else {
            cameraProvider?.unbind(videoCapture);
            cameraProvider?.bindToLifecycle(this, cameraSelector, imageCapture)
        }
    }

    private fun bindPreview(cameraProvider : ProcessCameraProvider) {
        val previewBuilder = Preview.Builder();
        // The preview is requested at 16:9.
        previewBuilder.setTargetAspectRatio(androidx.camera.core.AspectRatio.RATIO_16_9)
        val preview = previewBuilder.build()

        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        preview.setSurfaceProvider(viewFinder.surfaceProvider)

        // Still capture starts with automatic flash until setFlashType changes it.
        imageCapture = ImageCapture.Builder()
                .setFlashMode(FLASH_MODE_AUTO)
                .build()

        // The recorder tries UHD, then FHD, HD and SD. If none is supported, the fallback picks
        // the nearest quality below SD, or above it if nothing lower exists. Recorder work runs on
        // the main executor.
        recorder =
            Recorder.Builder()
            .setExecutor(ContextCompat.getMainExecutor(context))
            .setQualitySelector(
                QualitySelector.fromOrderedList(
                    listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD),
                    FallbackStrategy.lowerQualityOrHigherThan(
                        Quality.SD
                    )
                )
            )
            .build()

        videoCapture = VideoCapture.withOutput(recorder!!)

        // Only preview and still capture are bound here, so picture mode is the default after
        // startup.
        val camera = cameraProvider.bindToLifecycle(this, cameraSelector!!, imageCapture, preview)
        this.camera = camera;
        // Sets scene control to sports and turns video stabilization on, through Camera2 options
        // on the bound camera's requests.
        camera?.cameraControl?.let { cameraControl ->
            Camera2CameraControl.from(cameraControl).setCaptureRequestOptions(
                CaptureRequestOptions.Builder().setCaptureRequestOption(
                    CaptureRequest.CONTROL_MODE,
                    CaptureRequest.CONTROL_MODE_USE_SCENE_MODE
                ).setCaptureRequestOption(
                    CaptureRequest.CONTROL_SCENE_MODE,
                    CaptureRequest.CONTROL_SCENE_MODE_SPORTS
                ).setCaptureRequestOption(
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                ).build()
            );
        }

        // The provider is stored only after binding, so setCaptureMode does nothing until the use
        // cases it swaps exist.
        this.cameraProvider = cameraProvider;

    }



    /**
     * The file name is built as month-day-year then hour-minute-second-millisecond, with a
     * one-based month and no zero padding. CameraX writes the JPEG straight to that file and
     * reports back on the main executor.
     */
    override fun takePicture() {
        val sdf = Calendar.getInstance()

        val month = (sdf.get(Calendar.MONTH)) + 1
        val date =
            (month.toString() + "-" + sdf[Calendar.DAY_OF_MONTH]) + "-" + sdf[Calendar.YEAR]
        val time =
            (sdf[Calendar.HOUR_OF_DAY]
                .toString() + "-" + sdf[Calendar.MINUTE] + "-" + sdf[Calendar.SECOND]) + "-" + sdf[Calendar.MILLISECOND]
        val path = DeviceMethods.getImageSavePath()
        val name = date + time + "GPSCameraPicture" + ".jpg"
        val outputFile = File(path, name)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build();

        // The target rotation is taken from the preview's display at capture time, so the saved
        // image matches the current screen orientation.
        imageCapture?.setTargetRotation(viewFinder.display.rotation);
        imageCapture?.takePicture(outputOptions, ContextCompat.getMainExecutor(context), imageSavedListener);
    }

    override fun startPreview() {
        //Done already by CameraX
    }

    override fun getView(): View {
        return viewFinder;
    }

    override fun onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        // This makes the CameraX Lifecycles Resume and start acting.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        listener.onCameraReady()
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun supportsZoom(): Boolean {
        return true
    }

    override fun supportsTapToFocus(): Boolean {
        return true
    }

    override fun supportsResetTapToFocus(): Boolean {
        return true
    }

    override fun getZoom(): Float {
        return zoomLevel
    }

    /**
     * The value is a zoom ratio, so 2f means twice the minimum view. It is stored before the null
     * check, so getZoom returns it even while no camera is bound.
     */
    override fun zoom(zoom: Float) {
        zoomLevel = zoom;
        if (camera != null) {
            camera!!.cameraControl.setZoomRatio(zoom)
        }
    }

    override fun resetFocus() {
        //Not Used
    }

    override fun focus(point: PointF?, size: Int) {
        if (point == null) {
            return
        }

        // The touch point is in PreviewView coordinates. The factory maps it to a camera metering
        // point, and the builder's default action covers focus, exposure and white balance.
        val meteringPointFactory = viewFinder.meteringPointFactory
        val meteringPoint = meteringPointFactory.createPoint(point.x, point.y)
        val action = FocusMeteringAction.Builder(meteringPoint).build()
        this.camera?.cameraControl?.startFocusAndMetering(action);
    }

    override fun supportsFlash(): Boolean {
        return true;
    }

    /**
     * Only the still-capture use case is affected. A null mode, or a call made before binding,
     * changes nothing.
     */
    override fun setFlashType(mode: FlashMode?) {
        when (mode) {
            FlashMode.On -> {
                imageCapture?.setFlashMode(FLASH_MODE_ON);
            }

            FlashMode.Auto -> {
                imageCapture?.setFlashMode(FLASH_MODE_AUTO);
            }

            FlashMode.Off -> {
                imageCapture?.setFlashMode(FLASH_MODE_OFF);
            }

            else -> {}
        }

    }


    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun startRecording() {
        // The start time is stamped before naming, so the file name and the duration both start
        // from the same instant.
        date_taken_start = Calendar.getInstance()

        val sdf = date_taken_start;

        val month = sdf!!.get(Calendar.MONTH) + 1
        val date =
            (month.toString() + "-" + sdf[Calendar.DAY_OF_MONTH]) + "-" + sdf[Calendar.YEAR]
        val time =
            (sdf[Calendar.HOUR_OF_DAY]
                .toString() + "-" + sdf[Calendar.MINUTE] + "-" + sdf[Calendar.SECOND]) + "-" + sdf[Calendar.MILLISECOND]
        val path = DeviceMethods.getImageSavePath()
        val name = date + time + "GPSCameraPicture" + ".mp4"
        val videoFile = File(path, name)

        val outputOptions = FileOutputOptions.Builder(videoFile).build()

        // Needs a videoCapture from bindPreview. If there is none, recording stays null and
        // nothing starts. Events go to videoCaptureListener on the main executor.
        recording = videoCapture?.output?.prepareRecording(context, outputOptions)
            ?.start(ContextCompat.getMainExecutor(context), videoCaptureListener)
    }

    override fun stopRecording() {
        // The end time is set before stop, so the Finalize event can compute the length.
        date_taken_end = Calendar.getInstance()
        recording?.stop();
        recording?.close();
        // Clearing the field makes isRecording false at once, even before CameraX delivers
        // Finalize.
        recording = null;
    }

    override fun isRecording(): Boolean {
        return recording != null;
    }

    override fun supportsVideo(): Boolean {
        return true;
    }

    private val imageCapturedCallback: ImageCapture.OnImageCapturedCallback =
        object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                TimerUtils.wait(10) {
                    listener.onShutter();
                };

                CoroutineScope(Dispatchers.IO).launch {
                    Log.e("CameraXSurface", "Saving Image")
                    val outputFile = saveImage(image)
                    Log.e("CameraXSurface", "Image Saved")
                    withContext(Dispatchers.Main) {
                        Log.e("CameraXSurface", "Main Thread")
                        listener.onPictureSaved(outputFile.absolutePath)
                    }
                }
            }

            override fun onError(exception: ImageCaptureException) {
                listener.onCameraError(
                    BGCameraException(
                        exception.localizedMessage,
                        exception
                    )
                );
            }

            private fun saveImage(image: ImageProxy): File {
                val buffer = image.planes[0].buffer
                val sdf = Calendar.getInstance()

                val month = sdf.get(Calendar.MONTH) + 1
                val date =
                    (month.toString() + "-" + sdf[Calendar.DAY_OF_MONTH]) + "-" + sdf[Calendar.YEAR]
                val time =
                    (sdf[Calendar.HOUR_OF_DAY]
                        .toString() + "-" + sdf[Calendar.MINUTE] + "-" + sdf[Calendar.SECOND]) + "-" + sdf[Calendar.MILLISECOND]
                val path = DeviceMethods.getImageSavePath()
                val name = date + time + "GPSCameraPicture" + ".jpg"
                val outputFile = File(path, name)
                val channel =
                    Channels.newChannel(FileOutputStream(outputFile))
                channel.write(buffer)
                image.close()

                return outputFile
            }
        }

    private val imageSavedListener: ImageCapture.OnImageSavedCallback =
        object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // For file output, savedUri is the saved file's URI, so its path is passed on. If
                // CameraX gives no URI, null is passed through.
                listener.onPictureSaved(outputFileResults.savedUri?.path);
                // Unlike in the other camera surface, the shutter callback here is only scheduled
                // after the file has been saved.
                TimerUtils.wait(10) {
                    listener.onShutter();
                }
            }

            override fun onError(exception: ImageCaptureException) {
                // Capture failures reach the listener wrapped in a BGCameraException that carries
                // the original exception's localized message.
                listener.onCameraError(
                    BGCameraException(
                        exception.localizedMessage,
                        exception
                    )
                );
            }
        }


    init {
        // Only Finalize events are handled. Any error cause is forwarded as is. A clean finish
        // also needs both timestamps, otherwise an error is reported. The length in seconds is
        // (stop - start) / 1000f, so 12500 ms gives 12.5.
        videoCaptureListener = Consumer<VideoRecordEvent> { videoRecordEvent: VideoRecordEvent ->
            if (videoRecordEvent is VideoRecordEvent.Finalize) {
                val isError = videoRecordEvent.hasError()
                val start = date_taken_start;
                val stop = date_taken_end;

                if (isError) {
                    listener.onCameraError(videoRecordEvent.cause);
                } else {
                    if (start == null || stop == null) {
                        listener.onCameraError(
                            BGCameraException(
                                "Failed to get startCaptureSession and end times for video",
                                null
                            )
                        );
                    } else {
                        // The path comes from the output URI that CameraX reports for the finished
                        // file.
                        val savePath = videoRecordEvent.outputResults.outputUri.path;
                        videoListener.onVideoSaved(
                            savePath,
                            ((stop.timeInMillis - start.timeInMillis) / 1000f),
                            start,
                            stop
                        )
                    }
                }
            }
        }
    }
}
