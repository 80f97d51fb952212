/*
 * Posts the transcription stored for one image after setting its media_id from that image. The
 * image id comes from the input data, and the output uses the same WORKER_IMAGE_ID,
 * WORKER_IMAGE_PROGRESS and WORKER_MEDIA_ID keys as the cemetery media upload, reporting progress
 * 100.
 */
package com.quanezo.BillionGraves.workers

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.database.Transcription
import com.quanezo.BillionGraves.services.TranscriptionService

class SaveTranscriptionWorker(val context: Context, val params : WorkerParameters) : Worker(context, params)  {

    override fun doWork(): Result {
        val image_id = params.inputData.getLong("image_id", -1)
        // A missing key reads as the default -1, so absent input fails at once and is not retried.
        if (image_id < 0 ) return Result.failure()

        val image = Image(image_id, context)
        val transcription = Transcription.getTranscriptionByImageId(image_id)
        transcription.media_id = image.mediaId

        TranscriptionService.postTranscription(transcription, context, context)

        return Result.success(
            Data.Builder().apply {
                putLong("WORKER_IMAGE_ID", image_id)
                putInt("WORKER_IMAGE_PROGRESS", 100)
                putInt("WORKER_MEDIA_ID", image.mediaId)
            }.build() )
    }

}
