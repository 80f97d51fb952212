/*
 * Watches every WorkManager job tagged WORKER_IMAGES and turns its state changes into upload
 * callbacks for registered listeners. Each WorkInfo is kept in at most one of four maps chosen by
 * state, and cancelled jobs are dropped from all of them. The move between maps decides which
 * event fires: waiting to running gives started, running to succeeded gives finished, and running
 * to failed gives failed. After each batch, listeners hear isUploading only when the flag for
 * "some job is running" flips.
 */
package com.quanezo.BillionGraves.collections

import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.quanezo.BillionGraves.App
import java.util.UUID

class ImageWorkerObserver : Observer<List<WorkInfo>> {

    var isWorking = false
    val listeners = HashSet<ImageUploadWorkerListener>()
    var waitingTasks: HashMap<UUID, WorkInfo> = HashMap()
    var runningTasks: HashMap<UUID, WorkInfo> = HashMap()
    var failedTasks: HashMap<UUID, WorkInfo> = HashMap()
    var completedTasks: HashMap<UUID, WorkInfo> = HashMap()

    /**
     * Bound to the process lifecycle, so LiveData delivers updates while the app is started and
     * sends the latest list again when it returns.
     */
    init {
        val application = App.app()
        // Let's watch for changes of the workers
        WorkManager.getInstance(application)
            .getWorkInfosByTagLiveData("WORKER_IMAGES")
            .observe(ProcessLifecycleOwner.get(), this)
    }

    override fun onChanged(workInfos: List<WorkInfo>?) {
        if (workInfos == null) {
            return
        }

        // True when at least one job in this batch is RUNNING, so a batch with no running job
        // turns isWorking off.
        var working = false
        for (workInfo in workInfos) {
            if (updateStatus(workInfo)) {
                working = true
            }
        }

        if (working != isWorking) {
            isWorking = working
            notifyListenersIsUploading(isWorking)
        }
    }

    /**
     * Returns true only for the RUNNING state, which is what onChanged counts as uploading.
     */
    private fun updateStatus(workInfo: WorkInfo): Boolean{
        val imageId = getImageId(workInfo)
        val imageProgress = getProgress(workInfo)

        when (workInfo.state) {
            WorkInfo.State.ENQUEUED -> {
                waitingTasks[workInfo.id] = workInfo
                runningTasks.remove(workInfo.id)
                failedTasks.remove(workInfo.id)
                completedTasks.remove(workInfo.id)
            }
            WorkInfo.State.RUNNING -> {
                runningTasks[workInfo.id] = workInfo
                // started fires only if this observer saw the job waiting first; a job first seen
                // already running gets progress events but no start.
                if (waitingTasks.containsKey(workInfo.id)) {
                    notifyListenersImageStarted(imageId)
                }
                // Progress fires on every emission while running, even when the value repeats.
                notifyListenersImageProgress(imageId, imageProgress)

                waitingTasks.remove(workInfo.id)
                failedTasks.remove(workInfo.id)
                completedTasks.remove(workInfo.id)
                return true
            }
            WorkInfo.State.SUCCEEDED -> {
                completedTasks[workInfo.id] = workInfo
                // A job that is already SUCCEEDED when first seen goes into completedTasks with no
                // finished event.
                if (runningTasks.containsKey(workInfo.id)) {
                    notifyListenersImageFinished(imageId)
                }

                waitingTasks.remove(workInfo.id)
                runningTasks.remove(workInfo.id)
                failedTasks.remove(workInfo.id)
            }
            WorkInfo.State.FAILED -> {
                failedTasks[workInfo.id] = workInfo
                if (runningTasks.containsKey(workInfo.id)) {
                    notifyListenersImageFailed(imageId)
                }

                waitingTasks.remove(workInfo.id)
                runningTasks.remove(workInfo.id)
                completedTasks.remove(workInfo.id)
            }
            WorkInfo.State.BLOCKED -> {
                waitingTasks[workInfo.id] = workInfo

                failedTasks.remove(workInfo.id)
                runningTasks.remove(workInfo.id)
                completedTasks.remove(workInfo.id)
            }
            // Cancelled jobs are forgotten entirely and no listener is told.
            WorkInfo.State.CANCELLED -> {
                failedTasks.remove(workInfo.id)
                waitingTasks.remove(workInfo.id)
                runningTasks.remove(workInfo.id)
                completedTasks.remove(workInfo.id)
            }
        }
        return false
    }

    private fun getImageId(workInfo: WorkInfo): Long {
        // Yields -1 when the job's data carries no image id.
        return getData(workInfo).getLong("WORKER_IMAGE_ID", -1)
    }

    private fun getProgress(workInfo: WorkInfo): Int {
        return getData(workInfo).getInt("WORKER_IMAGE_PROGRESS", 0)
    }

    private fun getData(workInfo: WorkInfo): Data {
        // Running jobs report through progress data and finished jobs through output data.
        return if (workInfo.state == WorkInfo.State.RUNNING) workInfo.progress else workInfo.outputData
    }

    private fun notifyListenersIsUploading(uploading: Boolean) {
        for (listener in listeners) {
            listener.isUploading(uploading)
        }
    }

    private fun notifyListenersImageStarted(imageId: Long) {
        for (listener in listeners) {
            listener.uploadStarted(imageId)
        }
    }

    private fun notifyListenersImageProgress(imageId: Long, progress: Int) {
        for (listener in listeners) {
            listener.uploadProgress(imageId, progress)
        }
    }

    private fun notifyListenersImageFinished(imageId: Long) {
        for (listener in listeners) {
            listener.uploadFinished(imageId)
        }
    }

    private fun notifyListenersImageFailed(imageId: Long) {
        for (listener in listeners) {
            listener.uploadFailed(imageId)
        }
    }

    /**
     * listeners is a HashSet, so adding the same listener twice has no effect; callbacks come on
     * the main thread, where LiveData calls onChanged.
     */
    fun addListener(listener: ImageUploadWorkerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ImageUploadWorkerListener) {
        listeners.remove(listener)
    }
}
