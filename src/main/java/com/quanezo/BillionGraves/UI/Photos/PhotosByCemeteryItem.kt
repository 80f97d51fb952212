/*
 * Adapts a cemetery record into an entry for the photo-group list. The name, thumbnail and
 * fragment (keyed by cemetery id) come straight from the record. The subtitle combines the state
 * with media counts. Construction starts a count task whose callback stores the image and video
 * counts and calls reload, so the list can redraw with the updated subtitle.
 */
package com.quanezo.BillionGraves.UI.Photos

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.database.Cemetery

class PhotosByCemeteryItem(val cemetery: Cemetery, val context: Context, val reload: (() -> Unit)) : PhotosByGroupItem {
    override val name: String
        get() = cemetery.cemetery_name

    override val fragment: Fragment
        get() = PhotosFragment.instance(cemetery.cemetery_id)

    override val subtitle: String
        get() {
            // Example: state "Utah" with 3 images and 0 videos gives "Utah - 3 " plus the images
            // string. Zero counts are left out, so with no state and no media the subtitle is
            // empty.
            var str = ""
            if (cemetery.cemetery_state != null && cemetery.cemetery_state != "") {
                str = cemetery.cemetery_state + " - "
            }
            var first = true
            if (imageCount > 0) {
                str += imageCount.toString() + " " + context.getString(R.string.images)
                first = false
            }
            if (videoCount > 0) {
                if (!first) {
                    str += " "
                }
                str += videoCount.toString() + " " + context.getString(R.string.videos)
            }
            return str
        }

    override val image: Uri
        get() = Uri.parse(cemetery.thumbnail)

    var imageCount = 0;
    var videoCount = 0;
    var task: GetCemeteryPhotoCountTask? = null

    /**
     * Both counts stay zero, and drop out of the subtitle, until the task calls back.
     */
    init {
        task = GetCemeteryPhotoCountTask(cemetery, context) { imageCount: Int, videoCount: Int ->
            this.imageCount = imageCount
            this.videoCount = videoCount
            reload()
        }
        task?.execute()
    }
}
