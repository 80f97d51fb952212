package com.quanezo.BillionGraves.extensions

import android.graphics.BitmapFactory

/**
 * Returns the largest power of two that keeps both decoded sides at or above the request. For
 * example, 4000x3000 with request 1000x750 gives 4, and an image already within bounds gives 1.
 */
fun BitmapFactory.Options.calculateInSampleSize(reqWidth:Int, reqHeight:Int):Int {
    // Raw height and width of image
    val (height: Int, width:Int) = outHeight to outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {

        val halfHeight: Int = height / 2
        val halfWidth:Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}
