/*
 * Callbacks that ImageWorkerObserver sends about image upload work, keyed by image id.
 */
package com.quanezo.BillionGraves.collections

interface ImageUploadWorkerListener {
    fun isUploading(uploading: Boolean)
    fun uploadStarted(imageId: Long)
    fun uploadProgress(imageId: Long, progress: Int)
    fun uploadFinished(imageId: Long)
    fun uploadFailed(imageId: Long)
}
