/*
 * Uploads one stored image in the background, but only while the autoUploadWifi setting is on, and
 * reports progress and outcome as WorkManager Data. doWork reads the image id, builds the Image
 * and calls the upload extension with two callbacks: one forwards each progress value to
 * publishProgress, the other keeps the UploadException for the failure output. On success it may
 * schedule the transcription save and posts a notification with the count of images not yet
 * uploaded. A ParentNotUploadedYetException makes WorkManager retry the work.
 */
package com.quanezo.BillionGraves.workers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.ActivityMethods
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.database.Transcription
import com.quanezo.BillionGraves.extensions.UploadException
import com.quanezo.BillionGraves.extensions.upload

class UploadImagesWorker(val context: Context, val params: WorkerParameters): CoroutineWorker(context,params) {

    override suspend fun doWork(): Result {

        // With the setting off the work ends as a success, so WorkManager neither retries it nor
        // records a failure.
        if (!ActivityMethods.getValue("autoUploadWifi", false, context)) {
            return Result.success()
        }

        val imageId = params.inputData.getLong("image_id",-1)
        // A missing image_id gives the default -1, which fails the work for good before any Image
        // is built.
        if (imageId<0) {
            return Result.failure()
        }

        // Progress goes 0 before the image is loaded, 5 after, and the upload callback reports the
        // values after that.
        publishProgress(imageId,0)
        val image = Image(imageId,context)
        publishProgress(imageId,5)
        var error: UploadException? = null

        val media = try {
            image.upload(
                {progress ->  publishProgress(imageId,progress)},
                {error = it},
                context)
        } catch (e: Image.ParentNotUploadedYetException) {
            return Result.retry()
        }

        return if (media != null) {
            // The transcription is queued only after the image upload has returned media.
            if (Transcription.getTranscriptionByImageId(imageId) != null) { //upload transcription if exists
                ImageUploadScheduler.scheduleSaveTranscription(image)
            }
            sendNotification()
            Result.success(Data.Builder()
                .putLong("WORKER_IMAGE_ID",imageId)
                .putInt("WORKER_IMAGE_PROGRESS",100)
                .putString("WORKER_MEDIA_ID",media.mediaId)
                .build())
        } else {
            // If upload returned null without calling the error callback, error stays null and
            // both strings are stored as null.
            Result.failure(Data.Builder()
                .putString(UploadException.TITLE_KEY, error?.let { context.getString(it.titleRes) })
                .putString(UploadException.MESSAGE_KEY,error?.let { context.getString(it.messageRes) })
                .build())
        }
    }

    private fun publishProgress(imageId: Long, progress: Int) {
        setProgressAsync(
            Data.Builder()
                .putString("WORKER_IMAGES", "WORKER_IMAGES")
                .putInt("WORKER_IMAGE_PROGRESS",progress)
                .putLong("WORKER_IMAGE_ID",imageId)
                .build())
    }

    private fun sendNotification() {
        // With total 0 the text reads that all images were uploaded; with total 3 it ends "3
        // remaining".
        val total = Image.getUnuploadedImagesCount(context)

        val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("WorkManager_00", "WorkManager", importance)
            // Android 8.0 and later need a channel before a notification can be posted on it.
            mNotifyManager.createNotificationChannel(mChannel)
        }

        val title = if (total==0) "Images Uploaded" else "Uploading Images"
        val text = if (total==0)
            "BillionGraves uploaded all of your images automatically"
            else "BillionGraves is uploading your images automatically, ${total} remaining"

        val mBuilder = NotificationCompat.Builder(context, "WorkManager_00")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.white_pin)
        // Notification id 1 replaces any earlier notification with that id, including the one the
        // video worker posts.
        mNotifyManager.notify(1, mBuilder.build())
    }
}
