/*
 * Describes a record collection with its category, flags, record count and searchable field names,
 * and can be passed between screens as Serializable. Equality and hashing use collection_id alone.
 * getCameraIntent builds the intent that opens the camera screen, and subclasses may override it.
 */
package com.quanezo.BillionGraves.models

import android.app.Activity
import android.content.Intent

import com.quanezo.BillionGraves.UI.Camera.CameraActivity

import java.io.Serializable

open class Collection(
    val collection_id: String,
    val category_id: String,
    val subcategory_id: String,
    val title: String,
    val information: String,
    val description: String,
    val has_gps: Boolean,
    val subscription_mask: Boolean,
    val record_count: Int,
    val can_browse: Boolean,
    val is_live: Boolean,
    //this contains an array of field names
    //i.e ['firstname','lastname']
    val search_fields :Array<String>,
    val slug: String,
    val user_id: String
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as Collection

        if (collection_id != other.collection_id) return false

        return true
    }

    override fun hashCode(): Int {
        return collection_id.hashCode()
    }

    /**
     * The base version hands this collection to CameraActivity, so the camera screen starts with
     * it attached.
     */
    open fun getCameraIntent(activity: Activity): Intent {
        return CameraActivity.getStartIntent(this, activity)
    }

}
