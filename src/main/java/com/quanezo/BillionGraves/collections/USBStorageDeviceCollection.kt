/*
 * Tracks USB mass-storage drives in two stages: drives that have been found and are waiting for
 * the user's permission, and drives that have been opened and have loaded their info. onStart
 * registers three receivers and asks for permission for drives that are already plugged in. The
 * attach receiver does the same for drives plugged in later. The permission receiver opens a
 * granted drive and adds it to devicesById once USBDevice.getDeviceInfo calls back, and the detach
 * receiver removes a drive from both maps. Listeners are notified after attach, detach and
 * finished loading.
 */
package com.quanezo.BillionGraves.collections

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.SparseArray

import androidx.core.content.ContextCompat

import com.github.mjdev.libaums.UsbMassStorageDevice
import com.quanezo.BillionGraves.models.USBDevice

class USBStorageDeviceCollection(context: Context) : ObservableCollection() {
    private val TAG = "USBStorageDeviceCollec"

    private val ACTION_USB_PERMISSION = "ACTION_USB_PERMISSION"
    var context: Context
    var usbManager: UsbManager
    /**
     * Holds the result of the latest scan and is replaced on each scan.
     */
    var devices: Array<UsbMassStorageDevice>? = null
    /**
     * Both maps are keyed by UsbDevice.deviceId, so one physical drive has the same key in both.
     */
    var devicesWaitingForPermissionById: SparseArray<UsbMassStorageDevice> =
        SparseArray<UsbMassStorageDevice>()
    var devicesById: SparseArray<USBDevice> =
        SparseArray<USBDevice>()

    /**
     * This is true only once at least one drive has finished getDeviceInfo, not when permission is
     * merely granted.
     */
    fun hasDevice(): Boolean = this.readyDevice != null

    val readyDevice: USBDevice?
        get() {
            if (this.devicesById.size() == 0) {
                return null
            }
            // SparseArray keeps its keys sorted, so index 0 is the lowest id. With ready ids 1003
            // and 1005, for example, the drive with id 1003 is returned.
            val key: Int = devicesById.keyAt(0)
            return devicesById.get(key)
        }

    val loadingDevice: UsbMassStorageDevice?
        get() {
            if (this.devicesWaitingForPermissionById.size() == 0) {
                return null
            }
            // This uses the same lowest-id rule as readyDevice.
            val key: Int = devicesWaitingForPermissionById.keyAt(0)
            return devicesWaitingForPermissionById.get(key)
        }

    init {
        this.context = context
        usbManager = this.context.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    fun onStart() {
        var filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        ContextCompat.registerReceiver(context, usbAttachedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        ContextCompat.registerReceiver(context, usbDetachedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        filter = IntentFilter(ACTION_USB_PERMISSION)
        ContextCompat.registerReceiver(context, usbPermissionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Drives that were plugged in before the receivers were registered produce no attach
        // broadcast, so they are found by this scan instead.
        devices = UsbMassStorageDevice.getMassStorageDevices(context)
        for (device in devices!!) {
            devicesWaitingForPermissionById.put(device.usbDevice.deviceId, device)
            // setPackage makes the permission result an explicit broadcast to this app.
            // FLAG_MUTABLE lets the system fill in EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED.
            val intent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE)
            usbManager.requestPermission(device.usbDevice, pendingIntent)
        }
    }

    fun onStop() {
        // The IllegalArgumentException thrown for an unregistered receiver is swallowed, so onStop
        // can be called without a matching onStart.
        try {
            context.unregisterReceiver(usbAttachedReceiver)
            context.unregisterReceiver(usbDetachedReceiver)
            context.unregisterReceiver(usbPermissionReceiver)
        } catch (e: IllegalArgumentException) {
            // Intent Receiver already unregistered
        }
    }

    var usbAttachedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                // This rescans every attached drive, not just the new one. A drive that is already
                // waiting is put again under its own id, and its permission is requested again.
                devices = UsbMassStorageDevice.getMassStorageDevices(context)
                devices?.let {
                    for (device in it) {
                        devicesWaitingForPermissionById.put(device.usbDevice.deviceId, device)
                        val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName), PendingIntent.FLAG_MUTABLE)
                        usbManager.requestPermission(device.usbDevice, pendingIntent)
                    }
                    // Listeners are told before any permission result arrives, so at that point
                    // they can see the drive through loadingDevice but not through readyDevice.
                    notifyListeners()
                }
            }
        }
    }

    var usbDetachedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                if (usbDevice != null) {
                    // SparseArray.delete ignores ids that are not present, so a drive that never
                    // got permission is handled the same way.
                    devicesWaitingForPermissionById.delete(usbDevice.deviceId)
                    devicesById.delete(usbDevice.deviceId)
                }
            }
            // This runs for every broadcast that reaches the receiver, even when the intent
            // carries no device.
            notifyListeners()
        }
    }

    var usbPermissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_USB_PERMISSION == intent.action) {
                val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                // When permission is denied, the drive stays in the waiting map and is not loaded.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        if (devicesWaitingForPermissionById.get(usbDevice.deviceId) != null) {
                            val device = devicesWaitingForPermissionById.get(usbDevice.deviceId)
                            device.init()
                            // A drive with no readable partitions never reaches devicesById.
                            if (device.partitions.size > 0) {
                                val usbStorageDevice = USBDevice(device)
                                usbStorageDevice.getDeviceInfo {
                                    // The drive is stored only inside the callback, so hasDevice
                                    // stays false until the info load has finished.
                                    devicesById.put(usbDevice.deviceId, usbStorageDevice)
                                    notifyListeners()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
