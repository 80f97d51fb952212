/*
 * Keeps a system notification in step with how many images in the ImageCollection singleton are
 * not yet uploaded. The channel function registers the channel on API 26 and higher. The update
 * function then posts, replaces or cancels the notification under one fixed ID. The channel has to
 * exist before an update, because Android 8 and later does not show notifications posted to an
 * unregistered channel.
 */
package com.quanezo.BillionGraves.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ImageCollection

/**
 * Empty class; the notification helpers are the top-level functions below, compiled into
 * NotificationUtilsKt.
 */
class NotificationUtils

/**
 * Reads the current size of the singleton's unUploaded collection and stores nothing.
 */
fun getImageUploadCount(): Int {
    val imageCollection = ImageCollection.getInstance()
    return imageCollection.unUploaded.size
}

/**
 * Creating a channel with an ID that already exists does not add a second channel, so this can run
 * on every start.
 */
fun createImageUploadBubbleChannel(context: Context) {
// Notification channels only exist on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val name: CharSequence = context.getString(R.string.channel_name)
        val description: String = context.getString(R.string.channel_description)
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(NotificationsConstants.UNUPLOADED_CHANNEL_ID, name, importance)
        channel.setDescription(description)
        // Register the channel with the system
        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

fun updateImageUploadBubble(context: Context) {
    val imageCollection = ImageCollection.getInstance()
    // When nothing is waiting, the notification is removed instead of showing a count of zero.
    if (imageCollection.unUploaded.size == 0) {
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManager.cancel(NotificationsConstants.UNUPLOADED_NOTIFICATION_ID)
        return
    }
    // Uses the same channel ID that the channel function registers.
    val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, NotificationsConstants.UNUPLOADED_CHANNEL_ID)
        .setSmallIcon(R.drawable.white_pin)
        .setContentTitle(context.getString(R.string.image_upload_bubble_title))
        .setContentText(String.format(context.getString(R.string.image_upload_bubble_text), imageCollection.unUploaded.size))
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOnlyAlertOnce(true)
        .setSilent(true)
        .setNumber(imageCollection.unUploaded.size)
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
// notificationId is a unique int for each notification that you must define
    notificationManager.notify(NotificationsConstants.UNUPLOADED_NOTIFICATION_ID, builder.build())
}
