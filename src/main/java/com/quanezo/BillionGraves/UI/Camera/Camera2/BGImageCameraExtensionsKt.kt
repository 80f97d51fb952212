package com.quanezo.BillionGraves.UI.Camera.Camera2

/**
 * Empty body, so calling it leaves the camera unchanged.
 */
fun BGCamera.setUpImageCameraOutputs() {
}
