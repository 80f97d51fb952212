/*
 * Contract for one entry in the photo-group list: labels, thumbnail and destination fragment.
 */
package com.quanezo.BillionGraves.UI.Photos

import android.net.Uri
import androidx.fragment.app.Fragment

interface PhotosByGroupItem {
    val name: String
    val subtitle: String?
    val image: Uri?
    val fragment: Fragment?
}
