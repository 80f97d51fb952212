/*
 * Capability checks on CameraCharacteristics that BGCamera.enableDefaultModes uses to choose
 * focus, exposure and white-balance modes. Each check returns false when the device reports no
 * list of available modes.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest

fun BGCamera.setUpImageCameraOutputs() {
}

val CameraCharacteristics.isContinuousAutoFocusSupported: Boolean
    get() = get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) == true

val CameraCharacteristics.isAutoWhiteBalanceSupported: Boolean
    get() = get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)?.contains(CaptureRequest.CONTROL_AWB_MODE_AUTO) == true

fun CameraCharacteristics.isAutoExposureSupported(mode: Int): Boolean =
    get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)?.contains(mode) == true
