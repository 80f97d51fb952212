/*
 * A Collection built from empty strings and fixed flags whose only added behaviour is a camera
 * intent that starts CameraActivity for cemetery media.
 */
package com.quanezo.BillionGraves.models

import android.app.Activity
import android.content.Intent
import com.quanezo.BillionGraves.UI.Camera.CameraActivity

class CemeteryGatesCollection: Collection("", "", "", "", "", "", true, false, 0, true, true, arrayOf(), "", "") {
    override fun getCameraIntent(activity: Activity): Intent {
        return CameraActivity.getStartIntentForCemeteryMedia(activity)
    }
}
