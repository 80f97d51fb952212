/*
 * Uploads one cemetery media image and copies the server's reply back into the local Image record.
 * doWork publishes progress 0 before the call and 100 after saving, and returns the image id,
 * progress and server media id as output. The local image is deleted afterwards only when the
 * delete-after-upload setting is on. An execution or interruption failure ends the work as failed,
 * not retried.
 */
package com.quanezo.BillionGraves.workers

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.Settings
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.models.CemeteryMedia
import com.quanezo.BillionGraves.services.CemeteryService
import java.util.concurrent.ExecutionException

class UploadCemeteryMediaWorker(val context: Context, val params : WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val image_id = params.inputData.getLong("image_id", -1)
        if (image_id < 0) return Result.failure()

        // Publishing 0 lets observers show the image as started before the blocking upload call.
        publishProgress(image_id, 0)

        var image = Image(image_id, context)
        try {
            (CemeteryService.addCemeteryMediaSync(image, context, this).result as CemeteryMedia).run {
                image.setMedia_src_thumb(mediaSrcThumb)
                image.setUpdated_at(createdAt)
                image.setCemeteryName(cemeteryName)
                image.cemeteryId = cemeteryId.toInt()
                image.setUploaded(true)

                // Saving comes before progress 100 and the optional delete, so the stored record
                // already holds the server fields when completion is reported.
                image.save(context)

                publishProgress(image_id, 100)

                if (Settings.getDeleteAfterUpload(context)) {
                    image.delete(context)
                }

                return Result.success(
                    Data.Builder().apply {
                        putLong("WORKER_IMAGE_ID", image_id)
                        putInt("WORKER_IMAGE_PROGRESS", 100)
                        putString("WORKER_MEDIA_ID", mediaId)
                    }.build() )
            }
        } catch ( e: ExecutionException) {
            return Result.failure()
        }catch ( e: InterruptedException) {
            return Result.failure()
        }
    }

    fun publishProgress(image_id : Long, progress : Int) {
        // Progress uses the same id and progress key names as the success output, so observers can
        // read both the same way.
        val data = Data.Builder().apply {
            putString("WORKER_IMAGES", "WORKER_IMAGES")
            putInt("WORKER_IMAGE_PROGRESS", progress )
            putLong("WORKER_IMAGE_ID", image_id)
        }.build()

        setProgressAsync(data)
    }
}
