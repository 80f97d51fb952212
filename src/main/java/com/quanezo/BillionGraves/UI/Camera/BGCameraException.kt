package com.quanezo.BillionGraves.UI.Camera

/**
 * A camera failure handed to CameraSurfaceListener.onCameraError.
 */
class BGCameraException(message: String?, cause: Throwable?) : Exception(message, cause)
