/*
 * Wraps a USB mass-storage device by working on its first partition's file system: getDeviceInfo
 * must run first, because it records size figures and chunkSize, finds or creates the "videos"
 * folder and loads or creates BGStorage.json. The saveFile methods then copy strings or local
 * files into that folder, and saveDeviceSpaceUsed reports the bytes held in files to
 * ExternalMemoryDeviceService. Blocking USB work runs inside doAsync, and callbacks go back
 * through uiThread.
 */
package com.quanezo.BillionGraves.models

import com.github.mjdev.libaums.UsbMassStorageDevice
import com.github.mjdev.libaums.fs.UsbFile
import com.github.mjdev.libaums.fs.UsbFileInputStream
import com.github.mjdev.libaums.fs.UsbFileOutputStream
import com.google.gson.reflect.TypeToken
import com.quanezo.BillionGraves.ActivityMethods
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.services.BaseService
import com.quanezo.BillionGraves.services.ExternalMemoryDeviceService
import java.io.File
import java.nio.charset.Charset
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class USBDevice(var device:UsbMassStorageDevice) {

    /**
     * Gson writes and reads this class as the contents of BGStorage.json, so the property names
     * are the JSON keys.
     */
    class USBDeviceInfo(val id:String,
                        val name:String,
                        val os_name:String,
                        val os_version:String,
                        val app_version:String,
                        val device_model:String)

    var deviceInfo:USBDeviceInfo? = null

    /**
     * Set to true only after BGStorage.json has been read, or has been created and written.
     */
    var hasDeviceInfo = false

    var capacity = 0L
    var usedSpace = 0L
    var freeSpace = 0L

    /**
     * Stays 0 until getDeviceInfo runs, and saveFileSync sizes its copy buffer from it, so
     * getDeviceInfo must come first.
     */
    var chunkSize = 0

    private var videosDir:UsbFile? = null
    private var jsonFile:UsbFile? = null


    /**
     * The string is encoded in the platform default charset and written to a new file in the
     * videos folder; cb runs on the UI thread after the write.
     */
    fun saveFile(data:String, name:String, cb:()->Unit){
        doAsync {
            val file = videosDir!!.createFile(name)
            val stream = UsbFileOutputStream(file)
            stream.use { it.write(data.toByteArray(Charset.defaultCharset())) }
            uiThread { cb() }
        }
    }

    @JvmOverloads
    fun saveFile(file:File, name:String = file.name, cb:()->Unit){
        doAsync {
            saveFileSync(file, name)
            uiThread { cb() }
        }
    }

    @JvmOverloads
    fun saveFileSync(file:File, name:String = file.name){
        val usbFile = videosDir!!.createFile(name)
        val osUsb = UsbFileOutputStream(usbFile)
        file.inputStream().use { fis ->
            osUsb.use {
                // Copies one chunk at a time; read returns -1 at end of stream, so size <= 0 ends
                // the loop.
                val buffer = ByteArray(chunkSize)
                while (true) {
                    val size = fis.read(buffer)
                    if (size <= 0) {
                        break
                    }
                    osUsb.write(buffer, 0, size)
                }
                osUsb.flush()
                osUsb.close()
            }
        }
    }

    fun saveDeviceSpaceUsed(cb:(e: Exception?, ExternalMemoryDeviceService.ExternalMemoryDevice)->Unit){
        // With no deviceInfo there is no id to report, so the method returns and cb is never
        // called.
        if(deviceInfo == null){
            return
        }
        doAsync {
            val fileSystem = device!!.partitions[0].fileSystem
            // Adds up the lengths of all files rather than using the file system's occupiedSpace.
            val spaceUsedInBytes = getDirectorySize(fileSystem!!.rootDirectory)
            uiThread {
                ExternalMemoryDeviceService.update(deviceInfo!!.id, spaceUsedInBytes, cb, App.app(), this)
            }
        }

    }

    /**
     * Walks the folder tree depth first; for example, a 10-byte file plus a subfolder holding
     * files of 5 and 7 bytes gives 22.
     */
    fun getDirectorySize(directory:UsbFile):Long{
        var size = 0L
        directory.listFiles().forEach { file ->
            if(file.isDirectory){
                size += getDirectorySize(file)
            } else {
                size += file.length
            }
        }
        return size
    }

    fun getDeviceInfo(cb:()->Unit){
        doAsync {
            val fileSystem = device!!.partitions[0].fileSystem
            capacity = fileSystem!!.capacity
            usedSpace = fileSystem!!.occupiedSpace
            freeSpace = fileSystem!!.freeSpace

            chunkSize = fileSystem!!.chunkSize
            val rootDir = fileSystem!!.rootDirectory
            var foundvideosDir = false
            var foundJsonFile = false
            rootDir.listFiles().forEach { file ->
                if(file.isDirectory){
                    if(file.name == "videos"){
                        videosDir = file
                        foundvideosDir = true
                    }
                } else {
                    if (file.name == "BGStorage.json") {
                        // deserialize file
                        jsonFile = file
                        val reader = UsbFileInputStream(file)

                        // The buffer is the file length capped at one chunk; for example, a
                        // 300-byte file with a 4096-byte chunk reads 300 bytes.
                        val max = if(file.length < fileSystem!!.chunkSize) file.length.toInt() else fileSystem!!.chunkSize
                        var ba = ByteArray(max)
                        reader.use { it.read(ba) }
                        val text = String(ba, Charset.defaultCharset())
                        deviceInfo = BaseService.getGson().fromJson<USBDeviceInfo>(text, object : TypeToken<USBDeviceInfo>(){}.type)
                        foundJsonFile = true
                    }
                }
            }
            if(!foundvideosDir){
                videosDir = rootDir.createDirectory("videos")
            }
            if(!foundJsonFile){
                jsonFile = rootDir.createFile("BGStorage.json")
                // deviceInfo is filled in later by this callback, which then sets hasDeviceInfo
                // and calls cb.
                ExternalMemoryDeviceService.add(capacity, usedSpace, { error, externalMemoryDevice ->
                    if(error == null){
                        // The display name is built from the id the service returned, and the OS
                        // version and model come from the running Android build.
                        deviceInfo = USBDeviceInfo(
                            externalMemoryDevice.id,
                            "External Card: ${externalMemoryDevice.id}",
                            "Android",
                            android.os.Build.VERSION.RELEASE,
                            ActivityMethods.getAppVersionName(App.app()),
                            android.os.Build.MODEL
                        )
                        val text = BaseService.getGson().toJson(deviceInfo)
                        val writer = UsbFileOutputStream(jsonFile!!)
                        writer.write(text.toByteArray(Charset.defaultCharset()))
                        writer.close()
                        hasDeviceInfo = true
                    }
                    // cb runs even when add reports an error, and in that case hasDeviceInfo stays
                    // false.
                    cb()
                }, App.app(), this)
            } else {
                // Reached only when BGStorage.json already existed and was parsed during the scan
                // above.
                hasDeviceInfo = true
                uiThread {
                    cb()
                }
            }
        }
    }
}
