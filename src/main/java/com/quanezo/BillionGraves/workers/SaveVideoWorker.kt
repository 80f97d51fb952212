/*
 * Creates the web record for a stored video, then hands it to VideoUploadScheduler for the upload
 * step. A video already saved to the web skips creation and is scheduled directly. A null result,
 * a missing video_src, or an execution or interruption failure makes WorkManager retry the whole
 * work.
 */
package com.quanezo.BillionGraves.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.database.Video
import com.quanezo.BillionGraves.services.VideoService
import java.util.concurrent.ExecutionException

class SaveVideoWorker(val context: Context, val params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val video = params.inputData.getLong("video_id", -1).let {
             Video(it, context)
        }

        // Checking this first means a rerun after a successful creation schedules the upload
        // instead of creating the record again.
        if (video.isSavedToWeb) {
            VideoUploadScheduler.scheduleVideoUpload(video)
            return Result.success()
        }

        try {
            VideoService.createSync(video, context, this).run {
                if (result != null && result.video_src != null) {
                    video.video_src = result.video_src
                    video.meta_src = result.meta_src
                    video.videoId = result.videoId
                    // Progress is stored as 33 percent once the server has returned the sources,
                    // before the upload is scheduled.
                    video.percentUploaded = 33

                    video.save(context)
                } else {
                    return Result.retry()
                }
            }
        } catch ( e: ExecutionException) {
            return Result.retry()
        } catch ( e: InterruptedException) {
            return Result.retry()
        }

        VideoUploadScheduler.scheduleVideoUpload(video)
        return Result.success()
    }
}
