/*
 * Queues WorkManager jobs that upload images and save transcriptions. scheduleUnUploadedImages
 * runs on an IO coroutine, cleans up bad images, then enqueues one request per unuploaded image
 * through scheduleImageUpload. Requests go into unique work chains named after an image id or a
 * media id, so work sharing a chain name runs in sequence. Every request built here carries the
 * WORKER_IMAGES tag, which cancelScheduledImageUploads cancels by, and waits for an unmetered
 * network while the device is charging.
 */
package com.quanezo.BillionGraves.workers

import android.app.Activity
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.database.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageUploadScheduler {
    companion object {
        @JvmStatic
        fun scheduleUnUploadedImages(activity: Activity) {
            // The cleanup runs before the query, so the list reflects its result, and both stay
            // off the caller's thread.
            CoroutineScope(Dispatchers.IO).launch {
                Image.cleanupBadImages(activity)
                val unuploaded_images = Image.getAllUnuploadedImagesArray(activity)

                if (unuploaded_images != null) {
                    for (image in unuploaded_images) {
                        scheduleImageUpload(image)
                    }
                }
            }
        }

        @JvmStatic
        fun scheduleImageUpload(image : Image) {

                // Images linked to a parent image are appended to the parent's upload chain
                if (image.link_id == -1L) {
                        WorkManager
                                .getInstance(App.app())
                                .beginUniqueWork("upload:" + image.id, ExistingWorkPolicy.REPLACE, getImageRequest(image))
                                .enqueue()
                } else {
                        WorkManager
                                .getInstance(App.app())
                                .beginUniqueWork("upload:" + image.link_id, ExistingWorkPolicy.APPEND, getImageRequest(image))
                                .enqueue()
                }
        }

        @JvmStatic
        fun scheduleSaveTranscription(image: Image) {
                // APPEND keeps transcriptions for the same media id in order instead of dropping
                // one that is still pending.
                WorkManager
                        .getInstance(App.app())
                        .beginUniqueWork("transcription:" + image.mediaId, ExistingWorkPolicy.APPEND, getTranscriptionRequest(image))
                        .enqueue();
        }

        @JvmStatic
        fun cancelScheduledImageUploads() {
            // Cancels by tag, which covers both upload and transcription requests because both
            // builders below add WORKER_IMAGES.
            WorkManager
                .getInstance( App.app() )
                .cancelAllWorkByTag("WORKER_IMAGES")
        }

        private fun getImageRequest(image: Image): OneTimeWorkRequest {
                // The cemetery media and transcription workers read this key and fail when it is
                // missing or negative.
                val data = Data.Builder().apply {
                                putLong("image_id", image.id)
                          }.build()

                // A cemetery_media image goes to UploadCemeteryMediaWorker; any other type,
                // including null, goes to UploadImagesWorker.
                val work_class = if (image.imageType == "cemetery_media") {
                        UploadCemeteryMediaWorker::class.java
                } else {
                        UploadImagesWorker::class.java
                }

                return OneTimeWorkRequest.Builder(work_class)
                    .addTag("WORKER_IMAGES")
                    .setInputData(data)
                    .setConstraints(getConstraints())
                    .build()
        }

        private fun getTranscriptionRequest(image: Image): OneTimeWorkRequest {
                val data = Data.Builder().apply {
                                putLong("image_id", image.id)
                          }.build()

                return OneTimeWorkRequest.Builder(SaveTranscriptionWorker::class.java)
                    .addTag("WORKER_IMAGES")
                    .setInputData(data)
                    .setConstraints(getConstraints())
                    .build()

        }

        private fun getConstraints(): Constraints {
                // Both conditions must hold at once, so work waits until the device is charging on
                // an unmetered network.
                return Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .setRequiresCharging(true)
                        .build()

        }
    }

}
