/*
 * Uploads a recorded video to a server on the local network at port 3034, whose address comes from
 * the user service, after first checking that the server answers. The asynchronous path runs the
 * check, then posts a multipart form of video fields, a temporary JSON metadata file and the video
 * file itself. It reports progress on the main thread and, on success, marks the video uploaded
 * and saves it. The blocking path does the same steps on the calling thread and throws failures
 * instead of reporting them. Both paths share the availability flag and the stored local address,
 * which the checks set before the uploads read them.
 */
package com.quanezo.BillionGraves.services

import android.content.Context
import android.os.Build
import android.os.Handler
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quanezo.BillionGraves.ActivityMethods
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.database.Video
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException

class WifiUploader {

    /**
     * Result of the latest availability check; set to true only after the local server has
     * answered the probe request.
     */
    var isAvailable = false
    /**
     * Address from the latest successful lookup; the upload URLs are built from it right after a
     * check has stored it.
     */
    var userLocalIpAddress: UserService.UserLocalIp? = null
    /**
     * Created again on each asynchronous upload from the context's main looper, so progress
     * callbacks reach the caller on the main thread.
     */
    private var mainHandler: Handler? = null

    /**
     * The callback receives null on success, or a 503 BGServerException when the server can't be
     * reached or the post fails.
     */
    fun upload(video: Video, do14DayWindow: Boolean, context: Context, progress: (Video) -> Unit, cb: (BGServerException?) -> Unit) {
        mainHandler = Handler(context.mainLooper)
        wifiUploaderIsAvailable(context) { isAvailable ->
            if (isAvailable) {
                val baseUrl = String.format("http://%s:3034", userLocalIpAddress?.ipaddress)
                var jsonFile: File? = null
                BaseService.post(baseUrl, "/", BaseService.SetParametersCallback { builder ->
                    builder.setMultipartParameter("filename", video.fileName)
                    builder.setMultipartParameter("date_taken", ActivityMethods.calendarToString(video.dateTakenStart))
                    builder.setMultipartParameter("app_version", ActivityMethods.getAppVersionName(context))
                    builder.setMultipartParameter("os_name", "Android")
                    builder.setMultipartParameter("os_version", Build.VERSION.RELEASE)
                    builder.setMultipartParameter("device_model", Build.MODEL)
                    builder.setMultipartParameter("user_id", App.app().userId_2)
                    builder.setMultipartParameter("lat", "" + video.lat)
                    builder.setMultipartParameter("lon", "" + video.lon)
                    builder.setMultipartParameter("accuracy", "" + video.accuracy)
                    builder.setMultipartParameter("cemetery_id", video.cemeteryId)
                    // If the metadata file can't be written, the stack trace is printed and the
                    // form is sent without the metadata part.
                    try {
                        jsonFile = video.getJsonFile(context)
                        builder.setMultipartFile("metadata", "application/json", jsonFile)
                    } catch (xcp: IOException) {
                        xcp.printStackTrace()
                    }
                    builder.setMultipartFile("file", video.mimeType, video.file)
                    builder.uploadProgress { uploaded, total ->
                        video.percentUploaded = uploaded * 100 / total
                        mainHandler!!.post { progress(video) }
                    }
                    builder
                }, { exception, response ->
                    jsonFile?.delete()
                    // The video id from the server is stored and the upload state is updated
                    // before saving. The callback runs only once the save completes, so the caller
                    // sees the stored state.
                    if (exception == null && response != null) {
                        video.videoId = response.get("video_id").asInt
                        video.isUploaded = true
                        video.setIsUploading(false)
                        video.percentUploaded = 100L
                        Video.SaveVideo { cb(null) }.execute(video)
                    } else {
                        // Any exception or missing response is reported as the same 503 error, so
                        // the caller never receives the underlying exception.
                        cb(BGServerException(503, "Video Service Not Available"))
                    }
                }, object : TypeToken<JsonObject>() {}, context, this)
            } else {
                cb(BGServerException(503, "Video Service Not Available"))
            }
        }

    }

    /**
     * Blocks the caller. If the server is not available it returns without touching the video, and
     * progress is reported directly on the uploading thread rather than posted.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun uploadSync(video: Video, context: Context, progress: (Video) -> Unit) {
        if (wifiUploaderIsAvailableSync(context)) {
            val baseUrl = String.format("http://%s:3034", userLocalIpAddress?.ipaddress)
            var jsonFile: File? = null
            val jsonResponse = BaseService.postSync(baseUrl, "/", BaseService.SetParametersCallback { builder ->
                builder.setMultipartParameter("filename", video.fileName)
                builder.setMultipartParameter("date_taken", ActivityMethods.calendarToString(video.dateTakenStart))
                builder.setMultipartParameter("app_version", ActivityMethods.getAppVersionName(context))
                builder.setMultipartParameter("os_name", "Android")
                builder.setMultipartParameter("os_version", Build.VERSION.RELEASE)
                builder.setMultipartParameter("device_model", Build.MODEL)
                builder.setMultipartParameter("user_id", App.app().userId_2)
                builder.setMultipartParameter("lat", "" + video.lat)
                builder.setMultipartParameter("lon", "" + video.lon)
                builder.setMultipartParameter("accuracy", "" + video.accuracy)
                builder.setMultipartParameter("cemetery_id", video.cemeteryId)
                try {
                    jsonFile = video.getJsonFile(context)
                    builder.setMultipartFile("metadata", "application/json", jsonFile)
                } catch (xcp: IOException) {
                    xcp.printStackTrace()
                }
                builder.setMultipartFile("file", video.mimeType, video.file)
                builder.uploadProgress { uploaded, total ->
                    video.percentUploaded = uploaded * 100 / total
                    progress(video)
                }
                builder
            }, object : TypeToken<JsonObject>() {}, context, this)
            // The temporary metadata file is deleted before the response is examined, so it is
            // removed after a failure as well.
            jsonFile?.delete()
            if (jsonResponse.exception != null) {
                throw jsonResponse.exception!!
            } else {
                video.videoId = jsonResponse.result!!.get("video_id").asInt
                video.isUploaded = true
                video.setIsUploading(false)
                video.percentUploaded = 100L
                video.save(context)
            }
        }
    }

    /**
     * Looks up the local address, then sends a GET to the root of that address. A failure in
     * either step, or a null body, reports false, and only a non-null body reports true.
     */
    fun wifiUploaderIsAvailable(context: Context, cb: (Boolean) -> Unit) {
        UserService.getUserLocalIp({ exception: Exception?, result: UserService.UserLocalIp? ->
            if (exception == null && result != null) {
                userLocalIpAddress = result
                val baseUrl = String.format("http://%s:3034", result.ipaddress)
                BaseService.get(baseUrl, "/", 600, { exception1: Exception?, result1: String? -> if (exception1 == null && result1 != null) {
                    this.isAvailable = true
                    cb(true)
                } else {
                        this.isAvailable = false
                        cb(false)
                    }
                }, object : TypeToken<String>() {}, context, this)
            } else {
                this.isAvailable = false
                cb(false)
            }
        }, context, this)
    }

    /**
     * Unlike the asynchronous check, an exception from either request is thrown rather than
     * reported as false. A missing address returns false, and any response to the GET without an
     * exception counts as available.
     */
    @Throws(Throwable::class)
    fun wifiUploaderIsAvailableSync(context: Context): Boolean {
        val userLocalIpResponse = UserService.getUserLocalIpSync(context, this)
        if (userLocalIpResponse.exception != null) {
            throw userLocalIpResponse.exception!!
        } else {
            val localIp = userLocalIpResponse.result
            if (localIp?.ipaddress == null) {
                this.isAvailable = false
                return false
            }
            // Stored only once a non-null address is known, so the URL below can dereference it.
            userLocalIpAddress = localIp

            val baseUrl = String.format("http://%s:3034", userLocalIpAddress!!.ipaddress)
            val response = BaseService.getSync(baseUrl, "/", 600, object : TypeToken<String>() {}, context, this)

            if (response.exception != null) {
                throw response.exception!!
            } else {
                this.isAvailable = true
                return true
            }
        }
    }

}
