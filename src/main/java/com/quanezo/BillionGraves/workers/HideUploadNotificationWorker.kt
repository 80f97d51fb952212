/*
 * Clears a notification once nothing is left to upload: doWork reads the unuploaded images and
 * calls removeNotification only when that array is null or empty. Any exception while reading or
 * cancelling becomes a failure result rather than a retry.
 */
package com.quanezo.BillionGraves.workers

import android.app.NotificationManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quanezo.BillionGraves.database.Image

class HideUploadNotificationWorker(val context: Context, val params : WorkerParameters) : Worker(context, params)  {

    override fun doWork(): Result {
        try {
            val images =  Image.getAllUnuploadedImagesArray(context)
            if( images == null || images.size == 0 ) {
                removeNotification()
            }
            return Result.success()
        } catch (e: Exception) {
            return Result.failure()
        }
    }

    fun removeNotification() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels whatever notification this app posted under id 1; cancelling an id that is not
        // showing does nothing.
        notificationManager.cancel(1)
    }
}
