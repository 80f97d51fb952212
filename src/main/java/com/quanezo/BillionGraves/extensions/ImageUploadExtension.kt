/*
 * Uploads a stored Image as a media record. It checks that the file exists, asks MediaService to
 * create a Media, shrinks the photo in place, then sends it either by HTTP PUT to the Media's
 * upload_url or to S3 with a thumbnail. Progress goes to 15 after resizing, 15–95 during transfer
 * and 90 after it. Resize and transfer failures write the Media fields back with uploaded=false,
 * report through uploadError and return null. On success the Image is saved as uploaded, may be
 * approved and deleted, and the Media is returned.
 */
package com.quanezo.BillionGraves.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils

import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.koushikdutta.ion.Ion
import com.quanezo.BillionGraves.ActivityMethods
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.Settings
import com.quanezo.BillionGraves.database.DatabaseMethods
import com.quanezo.BillionGraves.database.Image
import com.quanezo.BillionGraves.models.Media
import com.quanezo.BillionGraves.services.MediaService

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns null without calling uploadError when verifyImage fails.
 * Image.ParentNotUploadedYetException from createMediaObject is not caught here and reaches the
 * caller.
 */
suspend fun Image.upload(progress: (Int) -> Unit, uploadError: (UploadException) -> Unit, context: Context): Media? {
    if (!this.verifyImage(context)) return null
    // A null Media means the server post failed; nothing was sent yet, so the Image is not
    // updated.
    val mediaObj = this.createMediaObject(context) ?: run {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("Failed to create media object."))
        uploadError(UploadException(R.string.upload_failed, R.string.failed_to_create_media))
        return null
    }

    try {
        this.resizeImage()
    } catch (e: FileNotFoundException) {
        this.saveMedia(mediaObj, context, false)
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("Missing file, resize.", e))
        uploadError(MissingFileUploadException(R.string.upload_failed, R.string.failed_to_resize_image))
        return null
    } catch (e: Exception) {
        this.saveMedia(mediaObj, context, false)
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError(UploadException(R.string.upload_failed, R.string.failed_to_resize_image))
        return null
    }

    progress(15)

    try {
        // A non-null upload_url selects the HTTP PUT path; otherwise the file goes to S3 under the
        // Media's source key.
        if (mediaObj.upload_url != null)
            this.uploadToUrl(mediaObj, progress, context)
        else
            this.uploadToS3(mediaObj, progress, context)

        progress(90)
    } catch (e: FileNotFoundException) {
        this.saveMedia(mediaObj, context, false)
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError(MissingFileUploadException(R.string.upload_failed, R.string.failed_to_upload_image))
        return null
    } catch (e: Exception){
        this.saveMedia(mediaObj, context, false)
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError(UploadException(R.string.upload_failed, R.string.failed_to_upload_image))
        return null
    }
    // Approval is tried only when a rekognitionLabel exists, and its failure is only recorded, so
    // the upload still counts as successful.
    if (this.rekognitionLabel != null){
        try {
            MediaService.approve(
                    mediaObj.mediaId,
                    App.app().userId_2,
                    this.rekognitionLabel,
                    context,
                    context
            )
        }catch (e: Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    try {
        MediaService.markMediaUploaded(mediaObj.mediaId, context, context)
    } catch (e: Exception){
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    // Only this failure path switches to the main dispatcher before calling uploadError; the other
    // callbacks run on the caller's context.
    try{
        this.saveMedia(mediaObj, context)
    } catch (e: Exception){
        FirebaseCrashlytics.getInstance().recordException(e)
        withContext(Dispatchers.Main) {
            uploadError(UploadException(R.string.upload_failed, R.string.failed_to_save_local_upload))
        }
        return null
    }

    progress(100)

    // Deletion happens only after the uploaded state was saved, so a failed save keeps the local
    // Image.
    if (Settings.getDeleteAfterUpload(context)) {
        this.delete(context)
    }

    return mediaObj
}

private fun Image.saveMedia(media: Media, context: Context, uploaded: Boolean = true){

    // An id of zero or less means the Image was never stored, so there is no row to update or
    // link.
    if (this.id <= 0L) return // Didn't get created for some reason

    this.setMedia_src_thumb(media.mediaSrcThumb)
    this.setUpdated_at(media.createdAt)
    this.setCemeteryName(media.cemeteryName)
    // A failed conversion keeps the current value; for example, "abc" leaves the old cemeteryId
    // unchanged.
    this.cemeteryId = try { media.cemeteryId.toInt() } catch (e: Exception){ this.cemeteryId }
    this.mediaId = try { media.mediaId.toInt() } catch (e: Exception){ this.mediaId }
    this.setUploaded(uploaded)
    this.save(context)

    DatabaseMethods.updateLinkedImage(DatabaseMethods.getDatabase(App.app()), this.id, this.mediaId.toLong())
}

private fun Image.createMediaObject(context: Context): Media?{
    try {
        val obj = this.toJson(context)
        // make_public is the inverse of transcribeOwnImages, which defaults to true, so by default
        // make_public is false.
        obj.addProperty("make_public", !ActivityMethods.getValue("transcribeOwnImages", true, context))
        val result = MediaService.postSync(obj, context, context)
        // A result that carries an exception is rethrown so that the catch below records it and
        // returns null.
        result.exception?.let { throw it }
        return result.result
    } catch (e: Image.ParentNotUploadedYetException){
        throw e
    } catch (e: Exception){
        FirebaseCrashlytics.getInstance().recordException(e)
        return null
    }
}

/**
 * Always reads this.file but writes to fileLocation. By default that is the same file, which is
 * overwritten.
 */
fun Image.resizeImage(fileLocation: File = this.file, scaleTo: Int = 2048){
    val file = this.file

    if (!file.exists()) throw FileNotFoundException()

    val bitmapOptions = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)

    val (photoWidth: Int, photoHeight: Int) = bitmapOptions.run { outWidth to outHeight }

    // When the photo is taller than wide, height becomes scaleTo and width follows the aspect
    // ratio. For 5000x3000, the target is 2048x1228.
    val isLandscape = photoWidth < photoHeight
    val targetWidth = if (isLandscape) (photoWidth * (scaleTo.toFloat() / photoHeight)).toInt() else scaleTo
    val targetHeight = if (isLandscape) scaleTo else (photoHeight * (scaleTo.toFloat() / photoWidth)).toInt()

    // Determine how much to scale down the image
    val scaleFactor: Int = max(photoWidth / scaleTo, photoHeight / scaleTo)

    // Integer division makes scaleFactor 1 unless a side is at least 2*scaleTo. A 4000x3000 photo
    // is therefore left unchanged. An undecodable file gives 0x0 and also returns here.
    if (scaleFactor <= 1) return

    // Decode the image file into a subsampled Bitmap
    bitmapOptions.apply {
        inJustDecodeBounds = false
        inSampleSize = scaleFactor
    }


    // Subsampling by scaleFactor first (5000x3000 with factor 2 decodes as 2500x1500) keeps memory
    // low before the exact scale. A null decode writes nothing.
    BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)?.also { bitmap ->
        val resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        FileOutputStream(fileLocation).use { out ->
            resized.compress(Bitmap.CompressFormat.JPEG, 100, out)
            resized.recycle()
        }
    }
}

private fun Image.uploadToUrl(media: Media, progress: (Int) -> Unit, context: Context) {
    val obj = this.toJson(context)
    if (this.fileLocation == null) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("Filename missing uploadToUrl"))
        throw FileNotFoundException()
    }
    val file = this.file
    if (!file.exists()) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("File missing uploadToUrl"))
        throw FileNotFoundException()
    }

    val metadata: MutableMap<String, List<String>> = mutableMapOf()
    // Each JSON field becomes an x-amz-meta- header holding the value's JSON text, so string
    // values keep their quotes.
    obj.entrySet().forEach { metadata["x-amz-meta-${it.key}"] = listOf(it.value.toString()) }

    val fileSize = file.length()

    // Transfer progress maps into the 15–95 range: half of the file sent gives 15+0.5*80 = 55.
    // get() blocks until the response arrives.
    var response = Ion.with(context)
            .load("PUT", media.upload_url)
            .addHeader("Content-Type", "image/jpeg")
            .addHeaders(metadata)
            .progress { downloaded: Long, total: Long -> progress((15 + downloaded.toFloat() / fileSize * 80f).toInt()) }
            .setFileBody(file)
            .asString()
            .withResponse()
            .get()
    response.exception?.let { throw it }
    // Transport errors and any status outside 2xx are thrown so that upload treats them as failed
    // transfers.
    if (response.headers.code() !in 200..299) throw RuntimeException("Upload to url returned status ${response.headers.code()}")
}

private fun Image.uploadToS3(media: Media, progress: (Int) -> Unit, context: Context) {
    val obj = this.toJson(context)
    if (this.fileLocation == null) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("Filename missing uploadToS3"))
        throw FileNotFoundException()
    }
    val file = this.file
    if (!file.exists()) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("File missing uploadToS3"))
        throw FileNotFoundException()
    }

    val metaMap: MutableMap<String, String> = mutableMapOf()
    obj.entrySet().forEach { metaMap[it.key] = it.value.toString() }

    val s3metadata = ObjectMetadata()
    s3metadata.userMetadata = metaMap

    val fileSize = file.length()

    val s3Client = App.app().s3Client
    // Each progress event reports only the bytes since the last event, so they are summed to get
    // the fraction sent.
    var transferred = 0L
    s3Client.putObject(PutObjectRequest(
            "images.photo-archive.example",
            media.getMediaSrc(),
            file
    ).withMetadata(s3metadata).withGeneralProgressListener { transferred += it.bytesTransferred; progress((15 + transferred.toFloat() / fileSize * 80f).toInt()) })

    // The thumbnail is a 180x135 JPEG built from the uploaded file, with the same user metadata.
    // Its failure is only recorded and does not fail the upload.
    try {
        val thumbImage = BitmapFactory.decodeFile(this.fileLocation)
        val extractedThumbImage = ThumbnailUtils.extractThumbnail(thumbImage, 180, 135)
        val bos = ByteArrayOutputStream()
        extractedThumbImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapData = bos.toByteArray()
        val bs = ByteArrayInputStream(bitmapData)

        val thumbMeta = ObjectMetadata()
        thumbMeta.userMetadata = metaMap
        // Content length is set because the body is a stream whose size the client cannot read
        // from a file.
        thumbMeta.contentLength = bitmapData.size.toLong()

        s3Client.putObject(PutObjectRequest(
                "images.photo-archive.example",
                media.getMediaSrcThumb(),
                bs,
                thumbMeta)
        .withGeneralProgressListener { progress((15 + it.bytesTransferred.toFloat() / fileSize * 80f).toInt()) })
    }catch (e: Exception){
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("Failed uploading thumbnail"))
        // Silently fail
    }
}

private fun Image.verifyImage(context: Context): Boolean {
    if (this.fileLocation == null) return false

    // The existence check uses the path with .jpg added, but fileLocation itself is not changed.
    var location = this.fileLocation;

    if (!location!!.endsWith(".jpg")) {

        location = "$location.jpg"

    }

    val file = File(location)

    // A missing file with both coordinates at zero deletes the record; a missing file with
    // coordinates only skips the upload.
    if (!file.exists() && this.lat == 0f && this.lon == 0f){
        this.delete(context)
        return false
    }
    if (!file.exists()) {
        return false
    }

    return true
}
