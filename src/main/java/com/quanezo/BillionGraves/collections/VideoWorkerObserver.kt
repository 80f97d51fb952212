/*
 * Watches every WorkManager job tagged WORKER_VIDEOS through LiveData, registered in init. For
 * each emitted WorkInfo, updateStatus moves the job id into exactly one of the waiting, running,
 * completed or failed maps, or out of all of them when the job is cancelled. Comparing against the
 * previous map fires start, finish or failure callbacks only for transitions the observer saw
 * happen. After each emission the overall uploading flag is recomputed and broadcast to listeners.
 */
package com.quanezo.BillionGraves.collections

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.quanezo.BillionGraves.App
import java.util.UUID

class VideoWorkerObserver : Observer<List<WorkInfo>?> {
    var runningTasks = HashMap<UUID, WorkInfo>()
    var completedTasks = HashMap<UUID, WorkInfo>()
    val listeners = HashSet<VideoUploadWorkerListener>()
    var failedTasks = HashMap<UUID, WorkInfo>()
    var waitingTasks = HashMap<UUID, WorkInfo>()
    var isWorking = false
    override fun onChanged(workInfos: List<WorkInfo>?) {
        // A null emission returns without notifying. Otherwise isWorking is true only if some job
        // in the list is RUNNING: [ENQUEUED, SUCCEEDED] gives false, and so does an empty list.
        // The flag is sent on every emission, even when unchanged.
        if (workInfos == null) return
        var isActive = false
        for (info in workInfos) {
            val videoChanged = updateStatus(info)
            if(isActive || videoChanged){
                isActive = true
            }
        }
        isWorking = isActive
        notifyListenersIsUploading(isWorking)
    }

    /**
     * Returns true only for RUNNING, which is what drives isWorking.
     */
    private fun updateStatus(info: WorkInfo): Boolean {
        val videoId = getVideoId(info)
        val progress = getProgress(info)
        when (info.state) {
            WorkInfo.State.ENQUEUED -> {
                waitingTasks[info.id] = info
                runningTasks.remove(info.id)
                failedTasks.remove(info.id)
                completedTasks.remove(info.id)
            }

            WorkInfo.State.RUNNING -> {
                runningTasks[info.id] = info
                // Started fires only if the job was last seen waiting. The id leaves waitingTasks
                // below, so later RUNNING updates do not repeat it, and a job first seen already
                // running never gets it.
                if (waitingTasks.containsKey(info.id)) {
                    notifyListenersVideoStarted(videoId)
                }
                if(progress > 0) {
                    Log.d("UPLOAD", "Progress Video: " + progress + " Video: " + videoId + " State: " + info.state)
                }
                // Progress is sent on every RUNNING emission, including 0.
                notifyListenersVideoProgress(
                    videoId,
                    progress
                )
                failedTasks.remove(info.id)
                completedTasks.remove(info.id)
                waitingTasks.remove(info.id)
                return true
            }

            WorkInfo.State.SUCCEEDED -> {
                completedTasks[info.id] = info
                // Finished or failed fires only if the job was seen running; a job whose first
                // emission is already terminal is filed silently.
                if (runningTasks.containsKey(info.id)) {
                    notifyListenersVideoFinished(videoId)
                }
                waitingTasks.remove(info.id)
                runningTasks.remove(info.id)
                failedTasks.remove(info.id)
            }

            WorkInfo.State.FAILED -> {
                failedTasks[info.id] = info
                if (runningTasks.containsKey(info.id)) {
                    notifyListenersVideoFailed(videoId)
                }
                waitingTasks.remove(info.id)
                runningTasks.remove(info.id)
                completedTasks.remove(info.id)
            }

            // BLOCKED is treated like ENQUEUED, so a blocked job that then runs also fires
            // started.
            WorkInfo.State.BLOCKED -> {
                waitingTasks[info.id] = info
                runningTasks.remove(info.id)
                failedTasks.remove(info.id)
                completedTasks.remove(info.id)
            }

            // Cancelled jobs leave every map and trigger no callback.
            WorkInfo.State.CANCELLED -> {
                waitingTasks.remove(info.id)
                runningTasks.remove(info.id)
                failedTasks.remove(info.id)
                completedTasks.remove(info.id)
            }
        }
        return false
    }

    private fun getVideoId(info: WorkInfo): Long{
        val data = getData(info)
        // The id is -1 when the data lacks it.
        return data.getLong("WORKER_VIDEO_ID", -1)
    }

    private fun getProgress(info: WorkInfo): Int{
        val data = getData(info)
        return data.getInt("WORKER_VIDEOS", 0)
    }

    private fun getData(info: WorkInfo): Data{
        // Running jobs report through progress data and others through output data, which is empty
        // before the job finishes, so a waiting job reads id -1.
        val data = if (info.state == WorkInfo.State.RUNNING) {
            info.progress
        } else {
            info.outputData
        }
        return data
    }

    private fun notifyListenersIsUploading(uploading: Boolean){
        // Iterating over a copy lets a listener add or remove listeners during the callback.
        for(listener in listeners.toList()){
            listener.isUploading(uploading)
        }
    }

    private fun notifyListenersVideoStarted(videoId: Long){
        for(listener in listeners.toList()){
            listener.uploadStarted(videoId)
        }
    }

    private fun notifyListenersVideoProgress(videoId: Long, progress: Int){
        for(listener in listeners.toList()){
            listener.uploadProgress(videoId, progress)
        }
    }

    private fun notifyListenersVideoFinished(videoId: Long){
        for(listener in listeners.toList()){
            listener.uploadFinished(videoId)
        }
    }

    private fun notifyListenersVideoFailed(videoId: Long){
        for(listener in listeners.toList()){
            listener.uploadFailed(videoId)
        }
    }

    init {
        // LiveData bound to ProcessLifecycleOwner delivers updates on the main thread while the
        // app process is started.
        WorkManager
            .getInstance(App.app())
            .getWorkInfosByTagLiveData("WORKER_VIDEOS")
            .observe(
                ProcessLifecycleOwner.get(),
                this
            )
    }

    fun addListener(listener: VideoUploadWorkerListener){
        listeners.add(listener)
    }

    fun removeListener(listener: VideoUploadWorkerListener){
        listeners.remove(listener)
    }
}
