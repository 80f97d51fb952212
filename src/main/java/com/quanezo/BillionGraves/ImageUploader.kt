/*
 * Uploads a batch of selected photos and videos in the background and reports each step to
 * registered listeners. uploadImages checks the login, holds a partial wake lock, then on an IO
 * coroutine uploads images first, with the images they link to queued ahead of them, and then
 * videos. Each item is tried up to five times until it is marked uploaded. Videos go to a ready
 * USB storage device, go up directly, or go through the wifi uploader, depending on what is
 * available. The flags, the errors map and the cancelled flag are shared between callers and that
 * coroutine, and from inside it every listener callback is switched to the main thread.
 */
package com.quanezo.BillionGraves

import android.content.Context
import android.os.PowerManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanezo.BillionGraves.UI.Intro.LoginDialog
import com.quanezo.BillionGraves.UI.Photos.DisplayImage
import com.quanezo.BillionGraves.collections.ImageCollection
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.database.Transcription
import com.quanezo.BillionGraves.database.Video
import com.quanezo.BillionGraves.extensions.UploadException
import com.quanezo.BillionGraves.extensions.upload
import com.quanezo.BillionGraves.services.TranscriptionService
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageUploader {

    private val listeners = HashSet<ImageUploadListener>()
    /**
     * Set by cancel and read before each queued item. Items already started finish their retries,
     * and the run still ends with the finish notification and the wake lock release.
     */
    var cancelled = false
    var uploading: Boolean = false
    var uploadingImages: Boolean = false
    var uploadingVideos: Boolean = false
    /**
     * Images only: holds the outcome of the latest attempt per image. An exception means it
     * failed, and a null value means it succeeded, which differs from having no entry at all.
     */
    val errors = HashMap<DisplayImage, Exception?>()

    /**
     * Callbacks fired from the upload coroutine always run on the main thread. The first
     * imageUploadStarted runs on whatever thread called uploadImages.
     */
    interface ImageUploadListener {
        fun imageUploadStarted()
        fun imageUploadFinished()
        fun startedUploadingImage(image: DisplayImage)
        fun progressUploadingImage(image: DisplayImage)
        fun finishedUploadingImage(image: DisplayImage)
        fun failedToUploadImage(image: DisplayImage, reason: Throwable)
    }

    fun uploadImages(images: List<DisplayImage>, context: Context) {
        if (!App.app().isLoggedIn) {
            // Without a login nothing is queued and no flag or listener changes. The dialog is
            // shown only when the context can host it.
            if (context is FragmentActivity) LoginDialog.showLoginDialog(context)
            return
        }
        uploading = true
        uploadingImages = true
        notifyStartListeners()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "BillionGraves:WakeLock"
        )
        // The 60-minute timeout lets the system drop the lock even if the run never reaches the
        // release below.
        wakeLock.acquire(60 * 60 * 1000L /*60 minutes*/)

        CoroutineScope(Dispatchers.IO).launch {
           val linkedImages = ArrayList<Image>()
           val displayImages = ArrayList<Image>()
           val videos = ArrayList<Video>()
            for (displayImage in images) {
                if (displayImage is Image) {
                    // A linked image is queued once, and only if the collection knows it and its
                    // id is positive, so a link to an unsaved image is ignored.
                    if (displayImage.linkId > 0) {
                        val image = ImageCollection.getInstance().getImage(displayImage.linkId)
                        if (image != null) {
                            if (image.id > 0 && image !in linkedImages) {
                                linkedImages.add(image)
                            }
                        }
                    }
                    displayImages.add(displayImage)
                    displayImage.sourceFromDatabase
                } else if (displayImage is Video) {
                    videos.add(displayImage)
                }
            }
            linkedImages.sortWith { image, t1 -> if (image.id == t1.id) 0 else if (image.id > t1.id) 1 else -1 }

            displayImages.sortWith { image, t1 -> if (image.id == t1.id) 0 else if (image.id > t1.id) 1 else -1 }

            // Linked images go ahead of the selected ones. Both lists are sorted by ascending id,
            // so the order is linked images by id, then selected images by id.
            // A selected image that is also linked is queued once, as a linked image (Image.equals
            // compares ids).
            displayImages.removeAll(linkedImages)
            displayImages.addAll(0, linkedImages)
            for (displayImage in displayImages) {
                // Cancelled items are skipped rather than breaking out, so the video phase and the
                // final cleanup still run.
                if (cancelled) continue
                var tries = 0
                // The loop runs at most five times. tries goes 0 to 1 after the first attempt, and
                // the fifth attempt makes it 5, which stops it. It stops earlier once isUploaded
                // is true.
                do {
                    var error: UploadException? = null
                    try {
                        displayImage.isUploading = true
                        withContext(Dispatchers.Main) {
                            notifyStartedUploadingListeners(displayImage)
                        }
                        // Failures reported through the error callback are only seen by the check
                        // below if they arrive before upload returns.
                        displayImage.upload({ progress ->
                            displayImage.setPercentUploaded(progress.toLong())
                            // Progress notifications are launched on main without waiting, so the
                            // upload keeps going while the listeners update.
                            CoroutineScope(Dispatchers.Main).launch {
                                notifyProgressUploadingListeners(
                                    displayImage
                                )
                            }
                        }, { uploadException ->
                            displayImage.isUploading = false
                            error = uploadException
                            errors[displayImage] = uploadException

                        }, context)
                        if (error != null) {
                            withContext(Dispatchers.Main) {
                                // error is a local captured by the lambda, so Kotlin cannot
                                // smart-cast it and needs the non-null assertion.
                                notifyFailedUploadingListeners(displayImage, error!!)
                            }
                        } else {
                            // A saved transcription for this image is posted only after the upload
                            // succeeds, because it needs the media id the upload produced.
                            val transcription =
                                Transcription.getTranscriptionByImageId(displayImage.id)
                            if (transcription != null) {
                                transcription.setMedia_id(displayImage.getMediaId())
                                TranscriptionService.postTranscription(transcription, context, context)
                            }
                            withContext(Dispatchers.Main) {
                                notifyFinishedUploadingListeners(displayImage)
                            }
                            errors[displayImage] = null
                        }
                    } catch (uploadException: Exception) {
                        // Thrown failures are recorded the same way as callback failures, and they
                        // also go to Crashlytics.
                        errors[displayImage] = uploadException
                        FirebaseCrashlytics.getInstance().recordException(uploadException)
                        withContext(Dispatchers.Main) {
                            notifyFailedUploadingListeners(
                                displayImage,
                                uploadException
                            )
                        }
                    }
                } while (++tries < 5 && !displayImage.isUploaded)
            }
            uploadingImages = false
            // Switching phase sends imageUploadStarted a second time, so listeners can read
            // isUploadingVideos and update.
            uploadingVideos = true
            withContext(Dispatchers.Main) {
                notifyStartListeners()
            }
            for (displayImage in videos) {
                if (cancelled) continue
                var tries = 0
                do {
                    displayImage.setIsUploading(true)
                    withContext(Dispatchers.Main) {
                        notifyStartedUploadingListeners(displayImage)
                    }
                    var error: Exception? = null
                    var saved = true
                    try {
                        //Upload via usb
                        if (App.app().usbStorageDeviceCollection.hasDevice()) {
                            val usbDevice = App.app().usbStorageDeviceCollection.readyDevice
                            if (usbDevice != null) {
                                usbDevice.saveFileSync(displayImage.getFile())
                                val jsonFile = displayImage.getJsonFile(context)
                                // The JSON side file gets the video's name with "mp4" replaced, so
                                // "clip.mp4" becomes "clip.json". The temporary local copy is
                                // deleted after it is saved.
                                usbDevice.saveFileSync(jsonFile, displayImage.fileName.replace("mp4", "json"))
                                jsonFile.delete()
                                displayImage.isUploaded = true
                                displayImage.setIsUploading(false)
                                displayImage.setPercentUploaded(100)
                                displayImage.save(context)
                            } else {
                                saved = false
                            }
                            //Upload directly when the wifi uploader is not available
                        } else if (!App.app().wifiUploader.isAvailable) {
                            displayImage.upload({ progress ->
                                displayImage.setPercentUploaded(progress.toLong())
                                CoroutineScope(Dispatchers.Main).launch {
                                    notifyProgressUploadingListeners(
                                        displayImage
                                    )
                                }
                            }, { uploadException ->
                                displayImage.setIsUploading(false)
                                error = uploadException
                            }, context)
                            if (error != null) {
                                withContext(Dispatchers.Main) {
                                    notifyFailedUploadingListeners(displayImage, error!!)
                                }
                            }
                        } else {
                            // Failures in this branch arrive as exceptions and are handled by the
                            // catch below.
                            App.app().wifiUploader.uploadSync(displayImage, context) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    notifyProgressUploadingListeners(
                                        displayImage
                                    )
                                }
                            }
                        }
                        // Finished is reported only when no callback error was seen and the USB
                        // branch did not skip the save.
                        if (error == null && saved) {
                            withContext(Dispatchers.Main) {
                                notifyFinishedUploadingListeners(displayImage)
                            }
                        }
                    } catch (uploadException: Exception) {
                        Log.e("ImageUploader", Log.getStackTraceString(uploadException))
                        FirebaseCrashlytics.getInstance().recordException(uploadException)
                        withContext(Dispatchers.Main) {
                            notifyFailedUploadingListeners(
                                displayImage,
                                uploadException
                            )
                        }
                    }
                } while (++tries < 5 && !displayImage.isUploaded)
            }
            uploading = false
            uploadingVideos = false
            withContext(Dispatchers.Main) {
                notifyFinishListeners()
                // The timed wake lock may already have been released by its timeout, and releasing
                // a lock that is not held would throw.
                if(wakeLock.isHeld) {
                    wakeLock.release()
                }
            }
        }
    }
    fun cancel(){
        cancelled = true
    }
    fun notifyStartListeners() {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without breaking the loop.
        for (listener in listeners.toList()) {
            listener.imageUploadStarted()
        }
    }

    fun notifyFinishListeners() {
        for (listener in listeners.toList()) {
            listener.imageUploadFinished()
        }
    }

    fun notifyStartedUploadingListeners(image: DisplayImage) {
        for (listener in listeners.toList()) {
            listener.startedUploadingImage(image)
        }
    }

    fun notifyFinishedUploadingListeners(image: DisplayImage) {
        for (listener in listeners.toList()) {
            listener.finishedUploadingImage(image)
        }
    }

    fun notifyProgressUploadingListeners(image: DisplayImage) {
        for (listener in listeners.toList()) {
            listener.progressUploadingImage(image)
        }
    }

    fun notifyFailedUploadingListeners(image: DisplayImage, reason: Throwable) {
        for (listener in listeners.toList()) {
            listener.failedToUploadImage(image, reason)
        }
    }

    /**
     * Listeners are kept in a set, so adding the same one twice returns false and it is still
     * called only once.
     */
    fun addListener(listener: ImageUploadListener): Boolean {
        return listeners.add(listener)
    }

    fun removeListener(listener: ImageUploadListener): Boolean {
        return listeners.remove(listener)
    }

    fun isUploading(): Boolean {
        return uploading
    }

    fun isUploadingImages(): Boolean {
        return uploadingImages
    }

    fun isUploadingVideos(): Boolean {
        return uploadingVideos
    }

    val errorTypes: List<Exception>
        get() {
            val errorTypes = ArrayList<Exception>()
            for (errorType in errors.values) {
            }
            return errorTypes
        }

    companion object {


        const val MAX_IMAGE_SIZE = 2048
        const val MAX_VIDEO_SIZE = 1920
        /**
         * Shared uploader, so every screen registers with and reads the state of the same run.
         * Only this class can replace it.
         */
        var instance = ImageUploader()
            private set

    }
}
