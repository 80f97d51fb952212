/*
 * Callbacks for video upload work: an overall uploading flag, plus per-video start, progress,
 * finish and failure.
 */
package com.quanezo.BillionGraves.collections

interface VideoUploadWorkerListener {
    fun isUploading(uploading: Boolean)
    fun uploadStarted(videoId: Long)
    fun uploadProgress(videoId: Long, progress: Int)
    fun uploadFinished(videoId: Long)
    fun uploadFailed(videoId: Long)
}
