/*
 * Schedules background WorkManager jobs that save and upload videos, with one unique job per video
 * id. scheduleUnUploadedVideos loads pending videos off the caller's thread and queues a save job
 * for each one. Upload jobs are queued separately through scheduleVideoUpload. Each request
 * carries the video id as input under "video_id" plus a tag, and cancelling by those two tags
 * drops every queued save and upload job.
 */
package com.quanezo.BillionGraves.workers

import android.content.Context
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.database.Video
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoUploadScheduler {
    companion object {

        @JvmStatic
        fun scheduleUnUploadedVideos(context: Context) {
			// Runs on the IO dispatcher so the database lookup does not block the caller; a null
			// result queues nothing.
			CoroutineScope(Dispatchers.IO).launch {
				val videos = Video.getUnUploadedVideos(context)
                if (videos != null) {
                    for (video in videos) {
						scheduleSaveVideo(video)
                    }
                }
            }
        }

        @JvmStatic
        fun scheduleSaveVideo(video: Video) {
			// The unique name "save:<id>" with REPLACE means scheduling the same video again
			// cancels the pending job and keeps only the newest; for example, video 42 always maps
			// to "save:42".
			WorkManager.getInstance(App.app())
                .beginUniqueWork("save:${video.id}", ExistingWorkPolicy.REPLACE, getSaveVideoRequest(video))
                .enqueue()
        }

        @JvmStatic
        fun scheduleVideoUpload(video: Video) {
			// Upload jobs use a separate "upload:" prefix, so a save job and an upload job for the
			// same id never replace each other.
			WorkManager.getInstance(App.app())
                .beginUniqueWork("upload:${video.id}", ExistingWorkPolicy.REPLACE, getVideoUploadRequest(video))
                .enqueue()
        }

        @JvmStatic
        fun cancelScheduledVideoUploads() {
			WorkManager.getInstance(App.app()).cancelAllWorkByTag("WORKER_VIDEOS")
			WorkManager.getInstance(App.app()).cancelAllWorkByTag("WORKER_SAVE_VIDEOS")
        }

        private fun getWorkerConfig(): Configuration {
            return Configuration.Builder()
                .setExecutor(Executors.newFixedThreadPool(2))
                .build()
        }

        private fun getSaveVideoRequest(video: Video): OneTimeWorkRequest {
            val data = Data.Builder()
                .putLong("video_id", video.id)
                .build()
            // Save jobs need only a connected network of any type, which is looser than the upload
            // constraints.
            return OneTimeWorkRequest.Builder(SaveVideoWorker::class.java)
                .addTag("WORKER_SAVE_VIDEOS")
                .setInputData(data)
                .setConstraints(getSaveConstraints())
                .build()
        }

        private fun getVideoUploadRequest(video: Video): OneTimeWorkRequest {
            val data = Data.Builder()
                .putLong("video_id", video.id)
                .build()
            return OneTimeWorkRequest.Builder(UploadVideoWorker::class.java)
                .addTag("WORKER_VIDEOS")
                .setInputData(data)
                .setConstraints(getUploadConstraints())
                .build()
        }

        private fun getSaveConstraints(): Constraints {
            return Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        }

        // Uploads wait for an unmetered network while the device is charging
        private fun getUploadConstraints(): Constraints {
            return Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresCharging(true)
                .build()
        }

    }
}
