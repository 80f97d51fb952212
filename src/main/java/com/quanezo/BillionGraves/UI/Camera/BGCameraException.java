package com.quanezo.BillionGraves.UI.Camera;

/**
 * A camera failure reported to the camera screen, with the underlying error when there is one.
 */
public class BGCameraException extends Exception {

    public BGCameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
