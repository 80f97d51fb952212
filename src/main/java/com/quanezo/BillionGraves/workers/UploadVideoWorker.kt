/*
 * Uploads one stored video as WorkManager work, keeping a foreground notification and progress
 * Data up to date while it runs. doWork reads video_id and calls the upload extension with a
 * callback that sends each progress value to publishProgress. publishProgress rebuilds the
 * foreground notification through createForegroundInfo and publishes the same value as progress
 * Data. An UploadException from the error callback becomes title and message strings in the
 * failure output. A successful upload reports a final 100 and returns the video id.
 */
package com.quanezo.BillionGraves.workers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.database.Video
import com.quanezo.BillionGraves.extensions.UploadException
import com.quanezo.BillionGraves.extensions.upload

class UploadVideoWorker(val context: Context,val params: WorkerParameters): CoroutineWorker(context,params) {

    val TAG = "UploadVideoWorker"

    override suspend fun doWork(): Result {
        val videoId = params.inputData.getLong("video_id",-1)
        // This first call also moves the worker into the foreground before the upload starts.
        publishProgress(videoId, 5)

        var error: UploadException? = null

        val uploadedVideo = Video(videoId, context).upload(
                                   {progress -> publishProgress(videoId,progress)},
                                   {error = it},
                                   context)

        if (uploadedVideo == null) {
            // If upload returns null and the error callback never ran, both strings are stored as
            // null.
            return Result.failure(Data.Builder().putString(UploadException.TITLE_KEY, error?.let { context.getString(it.titleRes) })
                    .putString(UploadException.MESSAGE_KEY, error?.let { context.getString(it.messageRes) })
                    .build())
        }

        publishProgress(videoId, 100)
        return Result.success(Data.Builder().putLong("WORKER_VIDEO_ID", videoId).build())

    }

    // Creates an instance of ForegroundInfo which can be used to update the
    // ongoing notification.
    private fun createForegroundInfo(progress: String): ForegroundInfo {

        // The title depends on whether any videos are still not uploaded, and it is checked again
        // on every progress update.
        val title = if (Video.getUnUploadedVideos(context).size==0) "Videos Uploaded"
                                      else "Uploading Videos"

        val cancel = applicationContext.getString(R.string.cancel_video_upload)
        // This PendingIntent can be used to cancel the worker
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(getId())

        val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("WorkManager_00", "WorkManager", importance)
            mNotifyManager.createNotificationChannel(mChannel)
        }

        val notification = NotificationCompat.Builder(applicationContext, "WorkManager_00")
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(progress)
            .setSmallIcon(R.drawable.white_pin)
            .setSound(null)
            .addAction(android.R.drawable.ic_delete, cancel, intent)
            .build()

        // Id 1 is the same id the image worker uses, so whichever posts last replaces the other.
        return ForegroundInfo(1,notification)
    }

    fun publishProgress(videoId: Long, progress: Int) {
        // With progress 42 the notification text is "Uploading Video %42".
        setForegroundAsync(createForegroundInfo("Uploading Video %"+progress))
        setProgressAsync(
            Data.Builder()
                .putString("WORKER_VIDEOS", "WORKER_VIDEOS")
                .putInt("WORKER_VIDEOS",progress)
                .putLong("WORKER_VIDEO_ID",videoId)
                .build())
    }

}
