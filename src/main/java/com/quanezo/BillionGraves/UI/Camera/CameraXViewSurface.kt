package com.quanezo.BillionGraves.UI.Camera

/**
 * Private to this file, so it does not clash with TAG constants elsewhere in the package.
 */
private const val TAG = "CameraXSurface"
