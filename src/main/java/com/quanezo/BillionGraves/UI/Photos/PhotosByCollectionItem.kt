/*
 * Adapts a collection record into an entry for the photo-group list. Unlike the cemetery item, it
 * needs no background count, because the count arrives with the record, and every collection shows
 * the same fixed image.
 */
package com.quanezo.BillionGraves.UI.Photos

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.quanezo.BillionGraves.models.CollectionFromImages

class PhotosByCollectionItem(val collection: CollectionFromImages, val context: Context) : PhotosByGroupItem {
    override val name: String
        get() = collection.title

    override val fragment: Fragment
        get() = PhotosFragment.instance(collection.collection_id)

    override val subtitle: String
        get() = collection.count.toString() + " Images"

    override val image: Uri
        get() = Uri.parse("https://cdn.example/img/headstone.jpg")

    var imageCount = 0;

}
