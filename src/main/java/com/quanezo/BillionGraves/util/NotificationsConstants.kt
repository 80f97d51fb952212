/*
 * Channel and notification IDs shared by the upload-count notification helpers.
 */
package com.quanezo.BillionGraves.util

object NotificationsConstants {
    const val UNUPLOADED_CHANNEL_ID = "UnUploadedImagesCount"
    const val UNUPLOADED_NOTIFICATION_ID = 53245
}
