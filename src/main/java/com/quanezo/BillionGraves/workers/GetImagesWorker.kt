package com.quanezo.BillionGraves.workers

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.util.ListUtils

class GetImagesWorker(val context: Context, val params : WorkerParameters) : Worker(context, params) {
    /**
     * Returns the images that are not uploaded yet, keyed by image id, as the output data.
     */

    val IMAGES: String = "IMAGES"

    /**
     * Output has one entry per unuploaded image, keyed by the image id as a string, because Data
     * keys must be strings. The value is the image's file location, because Data holds only
     * primitive values.
     */
    override fun doWork(): Result {
        var images =  Image.getAllUnuploadedImagesArray(context)
        val data: Data = Data.Builder()
                .putAll(ListUtils.keyBy(images) {image -> image.id.toString()}.mapValues { it.value.fileLocation } as Map<String, Any>)
                .build()

        return Result.success(data)
    }

}
