/*
 * Uploads a Video and its file. It makes sure the server has a record for the video and fills in
 * any missing source paths. It then pushes the media file and a JSON metadata file to the video S3
 * bucket and marks the record as uploaded. Video.upload runs these steps in order and calls
 * uploadToS3 for the two transfers, persisting the Video with save(context) after each change to
 * its fields. Progress goes to the caller on a 0–100 scale, and S3 failures are caught and
 * reported once through uploadError with a null return.
 */
package com.quanezo.BillionGraves.extensions

import android.content.Context
import android.util.Log
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.services.s3.model.PutObjectRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.Settings
import com.quanezo.BillionGraves.database.Video
import com.quanezo.BillionGraves.services.VideoService
import java.io.IOException
import java.util.concurrent.ExecutionException

val TAG = "UploadVideo"

/**
 * Returns this Video after a complete upload, or null after invoking uploadError. Progress
 * receives 5 after the source lookup, 5–85 during the archive transfer, 85–95 for the metadata,
 * and 100 at the end.
 */
@Throws(InterruptedException::class, ExecutionException::class)
suspend fun Video.upload(
    progress: (progress: Int) -> Unit,
    uploadError: (e: UploadException) -> Unit,
    context: Context
): Video? {
    // A video the server does not know yet is created there first, and the response supplies the
    // S3 source paths and IDs that the later steps use.
    if (!isSavedToWeb) {

        val videoResponse = VideoService.createSync(this, context, this)
        if (videoResponse.exception != null) {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("Failed to create video on server", videoResponse.exception))
            uploadError.invoke(UploadException(R.string.upload_failed, R.string.failed_to_create_video))
            return null
        }

        video_src = videoResponse.result.video_src
        archive_src = videoResponse.result.archive_src
        meta_src = videoResponse.result.meta_src
        videoId = videoResponse.result.videoId
        cemeteryId = videoResponse.result.cemeteryId
        cemeteryName = videoResponse.result.cemeteryName
        save(context)
    }

    // If either path is missing, the server record is fetched. A null response is skipped, and the
    // upload continues with whatever paths are already set.
    if (meta_src == null || archive_src == null) {
        val response = VideoService.getVideoSync(this, context, this)

        response?.let {
            if (it.exception != null) {
                uploadError.invoke(UploadException(R.string.upload_failed, R.string.failed_to_create_video))
                return null
            }
            // videoId is read with !!, so a response without a result throws here.
            videoId = it.result!!.videoId
            meta_src = it.result?.meta_src
            archive_src = it.result?.archive_src
            save(context)
        }
        // Progress 5 is reported even when the response was null.
        progress.invoke(5)
    }

    // Service, client and any other exception from either S3 transfer all end in the same
    // failed_to_upload_image error and a null return. Only the first two get detailed logging.
    try {
        uploadToS3(this, progress, context)
    } catch (e: AmazonServiceException) {
        Log.e(TAG, "Caught an AmazonServiceException, which means your request made it to Amazon S3, but was rejected with an error response for some reason.")
        Log.e(TAG, "Error Message:    " + e.localizedMessage)
        Log.e(TAG, "HTTP Status Code: " + e.statusCode)
        Log.e(TAG, "AWS Error Code:   " + e.errorCode)
        Log.e(TAG, "Error Type:       " + e.errorType)
        Log.e(TAG, "Request ID:       " + e.requestId)
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError.invoke(UploadException(R.string.upload_failed, R.string.failed_to_upload_image))
        return null
    } catch (e: AmazonClientException) {
        Log.e(TAG, "Caught an AmazonClientException, which means the client encountered an internal error while trying to communicate with S3, such as not being able to access the network.")
        Log.e(TAG, "Error Message: " + e.localizedMessage)
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError.invoke(UploadException(R.string.upload_failed, R.string.failed_to_upload_image))
        return null
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        uploadError.invoke(UploadException(R.string.upload_failed, R.string.failed_to_upload_image))
        return null
    }
    // This is reached only when both transfers succeeded, and the uploaded state is saved before
    // progress reaches 100.
    setIsUploading(false)
    setUploaded(true)
    save(context)
    progress.invoke(100)

    // If the user doesn't want media kept, delete it after the upload to s3 is complete
    if (Settings.getDeleteAfterUpload(context)) {
        delete(context)
    }

    return this
}

/**
 * Uploads video.file to the archive path and then the generated JSON to the meta path in the video
 * bucket, both through synchronous putObject calls.
 */
@Throws(IOException::class)
fun uploadToS3(video: Video, progress: (progress: Int) -> Unit, context: Context) {
    val client = App.app().getVideoS3Client()

    val fileLength = video.file.length()
    var totalTransfered: Long = 0

    var uploadRequest: PutObjectRequest

    // A missing file is only logged here, and the request is still built and sent.
    if (!video.file.exists()) {
        video.file
        Log.d(TAG, "File missing " + video.file.absolutePath)
    }

    uploadRequest = PutObjectRequest(App.app().videoBucket, video.getArchivePath(),
        video.file).withGeneralProgressListener {
            // The listener gets byte counts per event, so they are summed. The archive maps to
            // 5–85; for example, 40 MB of an 80 MB file gives 0.5 × 80 + 5 = 45.
            totalTransfered += it.bytesTransferred.toLong()
            var percent = (totalTransfered.toFloat() / fileLength * 80 + 5).toInt()
            progress.invoke(percent)
    }
    client.putObject(uploadRequest)

    // Reset so the metadata listener counts from zero.
    totalTransfered = 0

    progress.invoke(85)
    val jsonFile = video.getJsonFile(context)
    uploadRequest = PutObjectRequest(App.app().videoBucket,
        video.getMetaPath(),
        jsonFile).withStorageClass("STANDARD").withGeneralProgressListener {
            totalTransfered += it.bytesTransferred.toLong()
            val percent = (totalTransfered.toFloat() / fileLength * 10 + 85).toInt()
            progress.invoke(percent)
    }

    // The temporary JSON file is deleted whether or not the put succeeds, and a failure still
    // propagates to the catch blocks in upload.
    try {
        client.putObject(uploadRequest)
    } finally {
        jsonFile.delete()
    }

    progress.invoke(95)
}
