/*
 * Opens a device camera and streams a repeating preview into a TextureView, with hooks that
 * subclasses can override. The flow starts when textureViewListener gets an available surface:
 * openCamera picks a preview size, sets the view transform and creates a Surface, then opens the
 * device on a background HandlerThread. The device callback onOpened creates the capture session,
 * and its onConfigured starts the preview. A one-permit semaphore orders opening, closing and
 * starting the preview. The isClosed flag stops preview work once the device is gone.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.util.SparseLongArray
import android.view.Surface
import android.view.TextureView

import com.quanezo.BillionGraves.util.CameraMethods

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

private const val TAG = "CAMERA"

//semi abstract class allowed to instantie
open class BGCamera @Throws(CameraAccessException::class) constructor(
    val activity: Activity,
    val textureView: TextureView
) {

    companion object {
        /**
         * Maps each display rotation to degrees, e.g. ROTATION_0 to 270 and ROTATION_270 to 0.
         */
        val INVERSE_ORIENTATIONS = SparseIntArray()

        init {
            INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0)
            INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90)
            INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180)
            INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270)
        }

        /**
         * Same idea shifted by 180 degrees, e.g. ROTATION_0 to 90 and ROTATION_90 to 0.
         */
        val DEFAULT_ORIENTATIONS = SparseIntArray()

        init {
            DEFAULT_ORIENTATIONS.append(Surface.ROTATION_90, 0)
            DEFAULT_ORIENTATIONS.append(Surface.ROTATION_0, 90)
            DEFAULT_ORIENTATIONS.append(Surface.ROTATION_270, 180)
            DEFAULT_ORIENTATIONS.append(Surface.ROTATION_180, 270)
        }

        /**
         * Indexes 0 to 4 map to values that double at each step, from 1,000,000 up to 16,000,000.
         */
        val SHUTTER_SPEED = SparseLongArray()

        init {
            SHUTTER_SPEED.append(0, 1000000)
            SHUTTER_SPEED.append(1, 2000000)
            SHUTTER_SPEED.append(2, 4000000)
            SHUTTER_SPEED.append(3, 8000000)
            SHUTTER_SPEED.append(4, 16000000)
        }
    }

    val SENSOR_ORIENTATION_INVERSE_DEGREES = 270
    val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private val ASPECT_RATIO = Size(16, 9)
    private val MAX_PREVIEW_WIDTH = 1920
    private val MAX_PREVIEW_HEIGHT = 1080
    private val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    var state = State.PREVIEW
    var aeMode = CaptureRequest.CONTROL_AE_MODE_ON
    var wbMode = WBMode.AUTO
    /**
     * One permit. openCameraDevice takes it and a cameraStateListener callback gives it back, so
     * closeCamera and startPreview wait while an open is in flight.
     */
    private val openCameraLock = Semaphore(1)
    /**
     * Starts true. Only onOpened clears it, and startPreview and onConfigured do nothing while it
     * is set.
     */
    private var isClosed = true
    private var backgroundThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    private var cameraId: String
    var characteristics: CameraCharacteristics
    lateinit var previewSize: Size
    var map: StreamConfigurationMap? = null
    var camera: CameraDevice? = null
    var captureSession: CameraCaptureSession? = null
    var surface: Surface? = null

    init {
            // Throws IllegalStateException when no camera qualifies, so constructing the object
            // fails.
            cameraId = getCameraId(manager)
        characteristics = manager.getCameraCharacteristics(cameraId)
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
    }

    /**
     * setUpCameraOutputs must run first, because configureTransform and setDefaultBufferSize both
     * read the lateinit previewSize. The !! on the texture means this is called only after the
     * surface is available, as textureViewListener does.
     */
    fun openCamera(width:Int,height:Int) {
        setUpCameraOutputs(width,height,characteristics)
        configureTransform(width,height)
        val surfaceTexture = textureView.surfaceTexture!!
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height)
        surface = createSurface(surfaceTexture)
        // The capture session starts in onOpened, once the device is there.
        openCameraDevice()
    }

    /**
     * Override point for wrapping the preview texture. The result becomes the target of every
     * preview request.
     */
    open fun createSurface(texture: SurfaceTexture): Surface {
        return Surface(texture)
    }

    private fun openCameraDevice() {
        try {
            // Waits at most 3 seconds. On timeout it throws rather than opening a second device.
            if (!openCameraLock.tryAcquire(3, TimeUnit.SECONDS)) {
                throw IllegalStateException("Camera launch failed")
            }
            // The device is already open, so the permit is handed straight back. On every other
            // path the permit stays held until a state callback releases it.
            if (camera != null) {
                openCameraLock.release()
                return
            }

            startBackgroundHandler()
            manager.openCamera(cameraId, cameraStateListener, backgroundHandler)
        } catch (e: SecurityException) {
            Log.e(TAG, "Error opening camera ${e}")
            openCameraLock.release()
        }
    }

    fun closeCaptureSession() {
        captureSession?.close()
        captureSession = null
    }

    fun startCaptureSession(callback: CameraCaptureSession.StateCallback) {
        // Does nothing until onOpened has stored the device. Session callbacks arrive on
        // backgroundHandler.
        camera?.createCaptureSession(getSurfaces(), callback, backgroundHandler)
    }

    /**
     * Subclasses can add more outputs. The list is empty when openCamera has not created the
     * surface.
     */
    open fun getSurfaces(): List<Surface> {
        if(surface == null) return emptyList()
        return listOf(surface!!)
    }

    fun closeCamera() {
        var locked = false
        try {
            // The device, session and thread are torn down even if the permit is not obtained
            // within 3 seconds. Only isClosed and the release depend on holding it.
            locked = openCameraLock.tryAcquire(3, TimeUnit.SECONDS)
            if (locked) {
                isClosed = true
            }
            captureSession?.close()
            captureSession = null
            camera?.close()
            camera = null
            stopBackgroundHandler()
        } catch (e: InterruptedException) {
            Log.e(TAG, "Error closing camera ${e}")
        } finally {
            if (locked) openCameraLock.release()
        }
    }

    /**
     * Maps the camera buffer onto the view. The buffer rect swaps width and height because the
     * buffer is rotated against the view. The larger scale factor makes the preview fill the view.
     * For rotation ROTATION_90 (value 1) it rotates by 90*(1-2) = -90 degrees, and for
     * ROTATION_270 (value 3) by +90. ROTATION_0 leaves the identity matrix.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            val scale = Math.max(
                viewHeight.toFloat() / previewSize.height,
                viewWidth.toFloat() / previewSize.width)
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Returns silently if the permit is not free within 1 second or the device is closed.
     * Exceptions are swallowed so a session closing mid-call does not crash the background thread.
     */
    open fun startPreview() {
        var locked = false
        try {
            locked = openCameraLock.tryAcquire(1, TimeUnit.SECONDS)
            if (!locked) {
                return
            }
            if(isClosed) return
            state = State.PREVIEW
            val builder = createPreviewRequestBuilder()
            // The repeating request reports through sessionStateCallback, so every partial and
            // final result reaches processCaptureState.
            captureSession?.setRepeatingRequest(
                builder!!.build(),
                sessionStateCallback,
                backgroundHandler
            )
        } catch (e: IllegalStateException) {

        } catch (e: CameraAccessException) {

        } catch (e: InterruptedException) {

        } finally {
            if (locked) openCameraLock.release()
        }
    }

    /**
     * Hook for subclasses. It is called on the background thread for every partial and total
     * result of the repeating request.
     */
    open fun processCaptureState(result: CaptureResult) {

    }

    @Throws(CameraAccessException::class)
    open fun createPreviewRequestBuilder(): CaptureRequest.Builder? {
        // Null when no device is open, and enableDefaultModes then returns at once. The surface
        // must already exist or the !! throws.
        val builder = camera?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        if (builder != null) {
            builder.addTarget(surface!!)
        }
        enableDefaultModes(builder)
        return builder
    }

    /**
     * Chooses continuous-picture autofocus when listed, else plain auto. It uses aeMode only if
     * the device lists it, else CONTROL_AE_MODE_ON. White balance is set to AUTO only when
     * supported. SUNNY and INCANDECENT are set without a check, and any other WBMode leaves the
     * AWB key unset.
     */
    open fun enableDefaultModes(builder: CaptureRequest.Builder?) {
        if (builder == null) return
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
        if (characteristics.isContinuousAutoFocusSupported) {
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            )
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        }
        if (characteristics.isAutoExposureSupported(aeMode)) {
            builder.set(
                CaptureRequest.CONTROL_AE_MODE,
                aeMode
            )
        } else {
            builder.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON
            )
        }

        when (wbMode) {
            WBMode.AUTO -> {
                if (characteristics.isAutoWhiteBalanceSupported) {
                    builder.set(
                        CaptureRequest.CONTROL_AWB_MODE,
                        CaptureRequest.CONTROL_AWB_MODE_AUTO
                    )
                }
            }
            WBMode.SUNNY -> builder.set(
                CaptureRequest.CONTROL_AWB_MODE,
                CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT
            )
            WBMode.INCANDECENT -> builder.set(
                CaptureRequest.CONTROL_AWB_MODE,
                CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT
            )
            else -> {}
        }

        builder.set(
            CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_HIGH_QUALITY
        )
    }

    val sessionStateCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {
            processCaptureState(partialResult)
        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            processCaptureState(result)
        }
    }

    /**
     * Returns the first id in the manager's list that reports both a lens facing and a stream
     * configuration map. Which way the lens faces is not checked.
     */
    @Throws(CameraAccessException::class)
    fun getCameraId(manager: CameraManager): String {
        val availableCameras = manager.cameraIdList
        for (id in availableCameras) {
            val availableCharacteristics = manager.getCameraCharacteristics(id)
            if (availableCharacteristics.get(CameraCharacteristics.LENS_FACING) != null &&
                availableCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) != null
            ) return id
        }
        throw IllegalStateException("Could not get Camera Id")
    }

    /**
     * Example: a portrait phone with rotation 0, a sensor at 90, a view of 1080x2220 and a display
     * of 1080x2220. The dimensions are swapped, so the requested size becomes 2220x1080 and the
     * limit 2220x1080, which is clamped to 1920x1080. These values go with the 16:9 ratio to
     * CameraMethods. previewSize is assigned only when a display is found.
     */
    open fun setUpCameraOutputs(width: Int, height: Int, characteristics: CameraCharacteristics) {
        val displaySize = Point()
        activity.windowManager.defaultDisplay.getSize(displaySize)
        var rotatedPreviewWidth = width
        var rotatedPreviewHeight = height
        var maxPreviewWidth = displaySize.x
        var maxPreviewHeight = displaySize.y
        if (activity != null) {
            val windowManager = activity.windowManager
            if (windowManager != null) {
                val display = windowManager.defaultDisplay
                if (display != null) {
                    val displayRotation = display.rotation
                    val sensorOrientation = getSensorOrientation()
                    val swappedDimensions = areDimensionsSwapped(sensorOrientation, displayRotation)
                    if (swappedDimensions) {
                        rotatedPreviewWidth = height
                        rotatedPreviewHeight = width
                        maxPreviewWidth = displaySize.y
                        maxPreviewHeight = displaySize.x
                    }
                    if (maxPreviewWidth > MAX_PREVIEW_WIDTH) {
                        maxPreviewWidth = MAX_PREVIEW_WIDTH
                    }
                    if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) {
                        maxPreviewHeight = MAX_PREVIEW_HEIGHT
                    }
                    previewSize = CameraMethods.getBestCamera2PreviewSize(
                        characteristics,
                        rotatedPreviewWidth,
                        rotatedPreviewHeight,
                        maxPreviewWidth,
                        maxPreviewHeight,
                        ASPECT_RATIO
                    )
                }
            }
        }
    }

    /**
     * True when the sensor and display axes differ by 90 degrees. Rotation 0 with sensor 90 gives
     * true, and rotation 90 with sensor 90 gives false. An unknown rotation is logged and counts
     * as not swapped.
     */
    fun areDimensionsSwapped(sensorOrientation: Int, displayRotation: Int): Boolean {
        var swappedDimensions = false
        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> if (sensorOrientation == 90 || sensorOrientation == 270) {
                swappedDimensions = true
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> if (sensorOrientation == 0 || sensorOrientation == 180) {
                swappedDimensions = true
            }
            else -> Log.e(TAG, "Display rotation is invalid: $displayRotation")
        }
        return swappedDimensions
    }

    /**
     * Does nothing if a thread already exists, so repeated opens reuse one thread. The thread name
     * carries the camera id.
     */
    private fun startBackgroundHandler() {
        if (backgroundThread != null) return
        val thread = HandlerThread("Camera-$cameraId")
        thread.start()
        backgroundHandler = Handler(thread.looper)
        backgroundThread = thread
    }

    private fun stopBackgroundHandler() {
        // quitSafely lets already queued messages run and does not wait for the thread to end.
        // Clearing both fields lets the next open start a fresh thread.
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
    }

    fun getSensorOrientation(): Int {
        // A missing key counts as 0 degrees.
        return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    }

    fun getFlashSupported(): Boolean {
        val flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
        // A null (unreported) value counts as no flash.
        return flashSupported == true
    }

    fun getAvailableAppertures(): FloatArray? {
        // Null when the device does not report apertures.
        return characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)
    }

    private val cameraStateListener = object : CameraDevice.StateCallback() {
        // The device is stored and isClosed cleared before the session is requested, so
        // onConfigured does not bail out. Releasing the permit here ends the open begun in
        // openCameraDevice.
        override fun onOpened(camera: CameraDevice) {
            this@BGCamera.camera = camera
            openCameraLock.release()
            isClosed = false
            startCaptureSession(captureStateCallback)
        }

        // Releases the permit held since openCameraDevice, closes the device and marks it closed.
        // The capture session is left as is.
        override fun onDisconnected(camera: CameraDevice) {
            openCameraLock.release()
            camera.close()
            this@BGCamera.camera = null
            isClosed = true
        }

        // Handled the same way as a disconnect. The error code is not examined.
        override fun onError(camera: CameraDevice, error: Int) {
            openCameraLock.release()
            camera.close()
            this@BGCamera.camera = null
            isClosed = true
        }
    }

    val captureStateCallback = object : CameraCaptureSession.StateCallback() {
        // Only logged, so the preview never starts for this open.
        override fun onConfigureFailed(session: CameraCaptureSession) {
            Log.d(TAG, "Failed to open capture session")
        }

        override fun onConfigured(session: CameraCaptureSession) {
            // A session configured after the device closed is not stored and gets no preview.
            if (isClosed) return
            captureSession = session
            startPreview()
        }
    }

    /**
     * Has effect only once registered on the TextureView.
     */
    val textureViewListener = object: TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // Reuses the previewSize chosen at open time and only recomputes the matrix.
            configureTransform(width, height)
        }

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            openCamera(width,height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true lets TextureView release the SurfaceTexture itself. The camera is not
            // closed here.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }

    }


}
