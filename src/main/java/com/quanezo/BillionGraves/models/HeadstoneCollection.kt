/*
 * Stands for a collection with no record data: every string field is empty, the record count is 0,
 * and GPS, browsing and live are on.
 */
package com.quanezo.BillionGraves.models

import android.app.Activity
import android.content.Intent

import com.quanezo.BillionGraves.UI.Camera.CameraActivity

class HeadstoneCollection : Collection(
    collection_id = "",
    category_id = "",
    subcategory_id = "",
    title = "",
    information = "",
    description = "",
    has_gps = true,
    subscription_mask = false,
    record_count = 0,
    can_browse = true,
    is_live = true,
    search_fields = arrayOf(),
    slug = "",
    user_id = ""
) {

    /**
     * Calls the overload without a collection, so CameraActivity gets no Collection from here.
     */
    override fun getCameraIntent(activity: Activity): Intent {
        return CameraActivity.getStartIntent(activity)
    }
}
