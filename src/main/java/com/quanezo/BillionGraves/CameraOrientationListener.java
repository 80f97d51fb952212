/*
 * Turns device orientation readings into a camera picture rotation and keeps a snapshot of the
 * device orientation rounded to quarter turns. Readings are ignored while CameraGps.mCamera is
 * null. Otherwise each reading updates the quarter-turn value that rememberOrientation copies. It
 * also computes a rotation from the active camera's mounting angle and facing, stores it in
 * SimpleMain.g_orientation and sets it on a parameters object fetched from the camera.
 */
package com.quanezo.BillionGraves;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * This class allows you to receive notifications from the OrientationEventListener
 * and after that rotate the received image rotation values
 */
class CameraOrientationListener extends OrientationEventListener {

    private int currentNormalizedOrientation;
    private int rememberedNormalizedOrientation;

    public CameraOrientationListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (CameraGps.mCamera == null)
            return;
        // ORIENTATION_UNKNOWN (-1), reported when the device lies too flat, keeps the previous
        // normalized value; normalize would throw on -1.
        if (orientation != ORIENTATION_UNKNOWN) {
            currentNormalizedOrientation = normalize(orientation);
        }


        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(CameraGps.mCameraId, info);

        // round to a multiple of 90
        orientation = (orientation + 45) / 90 * 90;

        // For a back camera mounted at 90, a reading of 300 rounds to 270 and gives (90 + 270) %
        // 360 = 0, and a reading of 350 rounds to 360, which the modulo folds to 90; an unknown
        // reading of -1 rounds to 0.
        int rotation = 0;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // The device angle is subtracted for a front camera, and adding 360 keeps the result
            // non-negative: mounting 270 with device 90 gives (270 - 90 + 360) % 360 = 180.
            rotation = (info.orientation - orientation + 360) % 360;
        } else {  // back-facing camera
            rotation = (info.orientation + orientation) % 360;
        }
        SimpleMain.g_orientation = rotation;

        Camera.Parameters mParameters = CameraGps.mCamera.getParameters();
        mParameters.setRotation(rotation);
    }

    /**
     * @param degrees Amount of clockwise rotation from the device's natural position
     * @return Normalized degrees to just 0, 90, 180, 270
     */
    private int normalize(int degrees) {
        // Each boundary belongs to the lower quarter: 45 maps to 0, 46 to 90, and 316 wraps back
        // to 0.
        if (degrees > 315 || degrees <= 45) {
            return 0;
        }

        if (degrees > 45 && degrees <= 135) {
            return 90;
        }

        if (degrees > 135 && degrees <= 225) {
            return 180;
        }

        if (degrees > 225 && degrees <= 315) {
            return 270;
        }

        // Not reached for readings 0 to 359; onOrientationChanged never passes ORIENTATION_UNKNOWN
        // here.
        throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
    }

    /**
     * Freezes the latest quarter-turn value so getRememberedOrientation keeps returning it even
     * after the device turns further.
     */
    public void rememberOrientation() {
        rememberedNormalizedOrientation = currentNormalizedOrientation;
    }


    public int getRememberedOrientation() {
        return rememberedNormalizedOrientation;
    }
}
