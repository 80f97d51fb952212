/*
 * Tracks three ways of sending videos: internet upload, Wi-Fi sideload to a computer, and copying
 * to a USB storage device. Each way has a status, a status text, a network label and an IP, and
 * the default getters expose whichever one is preferred. Each check method recomputes one group of
 * fields and calls notifyListeners so observers can redraw. The network and USB checks notify only
 * on a change, while the Wi-Fi check notifies once at its start and again when its asynchronous
 * callback ends. start registers with the USB storage collection and begins periodic checks, stop
 * undoes both, and USB state also refreshes whenever that collection changes.
 */
package com.quanezo.BillionGraves.collections

import android.content.Context
import android.net.wifi.WifiManager
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.enums.SideloadStatus
import com.quanezo.BillionGraves.enums.UploadType
import com.quanezo.BillionGraves.services.UserService
import com.quanezo.BillionGraves.util.DeviceMethods
import com.quanezo.BillionGraves.util.TimerUtils
import java.util.Timer

class UploadTypeCollection : ObservableCollection(), ObservableCollection.ObservableCollectionListener {
    var uploadStatus: SideloadStatus = SideloadStatus.Working
    var uploadStatusText: String? = null
    var uploadNetwork: String? = null
    var uploadIp: String? = null

    var wifiStatus: SideloadStatus = SideloadStatus.Working
    var wifiStatusText: String? = null
    var wifiNetwork: String? = null
    var wifiIp: String? = null

    var usbDeviceStatus: SideloadStatus = SideloadStatus.Working
    var usbDeviceStatusText: String? = null
    var usbDeviceNetwork: String? = null
    var usbDeviceIp: String? = null

    // The getters below derive their values from the current statuses; the stored values are not read
    var defaultType: UploadType = UploadType.Upload
        get() {
            // Preference order is USB, then Wi-Fi sideload, then internet upload, and only a Good
            // status wins. For example, USB Working with Wi-Fi Good gives Sideload, and nothing
            // Good gives Upload.
            return if (usbDeviceStatus == SideloadStatus.Good) {
                UploadType.USB
            } else if (wifiStatus == SideloadStatus.Good) {
                UploadType.Sideload
            } else {
                UploadType.Upload
            }
        }
    var defaultStatus: SideloadStatus = SideloadStatus.Working
        get() {
            // This and the getters below each re-evaluate defaultType and return the matching
            // group's field, so read together they describe the same chosen type as long as no
            // status changes between reads.
            return when (defaultType) {
                UploadType.USB -> {
                    usbDeviceStatus
                }
                UploadType.Sideload -> {
                    wifiStatus
                }
                UploadType.Upload -> {
                    uploadStatus
                }
            }
        }
    var defaultStatusText: String? = ""
        get() {
            return when (defaultType) {
                UploadType.USB -> {
                    usbDeviceStatusText
                }
                UploadType.Sideload -> {
                    wifiStatusText
                }
                UploadType.Upload -> {
                    uploadStatusText
                }
            }
        }
    var defaultNetwork: String? = ""
        get() {
            return when (defaultType) {
                UploadType.USB -> {
                    usbDeviceNetwork
                }
                UploadType.Sideload -> {
                    wifiNetwork
                }
                UploadType.Upload -> {
                    uploadNetwork
                }
            }
        }
    var defaultIp: String? = ""
        get() {
            return when (defaultType) {
                UploadType.USB -> {
                    usbDeviceIp
                }
                UploadType.Sideload -> {
                    wifiIp
                }
                UploadType.Upload -> {
                    uploadIp
                }
            }
        }

    /**
     * Holds the periodic check so stop can cancel it; it is null while not started or after stop.
     */
    var wifiCheckTimer: Timer? = null

    fun start() {
        // Registration routes USB storage changes into collectionChanged.
        App.app().getUsbStorageDeviceCollection().addListener(this)
        //Check again every 5 minutes for wifi and internet connection
        wifiCheckTimer =
            TimerUtils.schedule(300000L) {
                // Each tick runs the Wi-Fi, internet and USB checks in this order. The Wi-Fi
                // result arrives later through a callback, so it may land after the other two.
                checkWifiUploaderStatus()
                checkNetworkStatus()
                checkUSBDeviceStatus()
            }
    }

    fun stop() {
        App.app().getUsbStorageDeviceCollection().removeListener(this)
        // The null check lets stop run when no timer exists, and clearing the field lets a later
        // start schedule a new timer.
        if (wifiCheckTimer != null) {
            wifiCheckTimer!!.cancel()
            wifiCheckTimer = null
        }
    }

    fun checkNetworkStatus() {
        // The old values are kept so listeners are notified only when one of these three fields
        // actually changes; uploadIp is never set here.
        val oldUploadStatus = uploadStatus
        val oldUploadStatusText = uploadStatusText
        val oldUploadNetwork = uploadNetwork

        // Display internet connection info
        var tempStatusText =
            App.app().getString(R.string.no_internet_connection)
        // Starts from the worst case (no connection, Bad) and upgrades: unmetered internet gives
        // Good, and any other internet gives Working.
        var tempUploadStatus = SideloadStatus.Bad
        if (DeviceMethods.haveUnmeteredInternet(App.app())) {
            tempStatusText = App.app().getString(R.string.ready_to_upload)
            tempUploadStatus = SideloadStatus.Good
        } else if (DeviceMethods.haveInternet(App.app())) {
            tempStatusText = App.app().getString(R.string.use_wifi_for_faster_uploads)
            tempUploadStatus = SideloadStatus.Working
        }
        uploadStatus = tempUploadStatus
        // The status text is always the same fixed label; the per-connection message goes into
        // uploadNetwork instead.
        uploadStatusText = App.app().getString(R.string.upload_videos)
        uploadNetwork = tempStatusText
        if (oldUploadStatus != uploadStatus || oldUploadStatusText != uploadStatusText || oldUploadNetwork != uploadNetwork) {
            notifyListeners()
        }
    }

    fun checkWifiUploaderStatus() {
        // Resets to Working and notifies at once so observers can show a pending lookup while the
        // asynchronous availability check runs.
        wifiStatus = SideloadStatus.Working
        wifiStatusText =
            App.app().getString(R.string.getting_video_uploader_ip_address)
        notifyListeners()
        // The callback's argument is ignored; the outcome is read afterwards from the uploader's
        // userLocalIpAddress and isAvailable.
        App.app().getWifiUploader().wifiUploaderIsAvailable(App.app()
        ) { ignored ->
            // Display WiFi connection info
            if (App.app().getWifiUploader().userLocalIpAddress == null) {
                // No local IP from the uploader means the lookup failed: status Bad, network
                // Unknown, no IP.
                wifiStatus = SideloadStatus.Bad
                wifiStatusText = App.app()
                    .getString(R.string.error_getting_video_uploader_ip_address)
                wifiNetwork = App.app().getString(R.string.unknown)
                wifiIp = null
            } else {
                val userLocalIpAddress: UserService.UserLocalIp? =
                    App.app().getWifiUploader().userLocalIpAddress
                wifiNetwork = userLocalIpAddress!!.network
                wifiIp = userLocalIpAddress.ipaddress

                // Get the Wi-Fi connection to compare the SSID
                val wifiManager =
                    App.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val ssid: String? = wifiInfo.ssid
                // Android's WifiInfo.getSSID wraps a readable SSID in double quotes, so the quotes
                // are stripped before comparing; for example, "\"Lab\"" becomes Lab and must equal
                // the network the uploader reported. A null SSID counts as a mismatch.
                if (ssid != null && ssid.replace("\"".toRegex(), "") == userLocalIpAddress.network) {
                    wifiStatusText = App.app()
                        .getString(R.string.copy_videos_to_computer_wifi)
                    // Even on the matching network, Good also needs the uploader to report itself
                    // available; otherwise the status is Bad with the same text.
                    if (App.app().getWifiUploader().isAvailable) {
                        wifiStatus = SideloadStatus.Good
                    } else {
                        wifiStatus = SideloadStatus.Bad
                    }
                } else {
                    wifiStatus = SideloadStatus.Bad
                    wifiStatusText = App.app().getString(R.string.networks_do_not_match)
                }
            }
            // Notifies unconditionally, unlike the other two checks.
            notifyListeners()
        }
    }

    fun checkUSBDeviceStatus() {
        val oldUsbDeviceStatus = usbDeviceStatus
        val oldUsbDeviceStatusText = usbDeviceStatusText
        val oldUsbDeviceNetwork = usbDeviceNetwork
        val oldUsbDeviceIp = usbDeviceIp
        // A ready device is checked before a loading one, so it wins even while another device is
        // loading. Every branch rewrites all four fields, so no stale value survives.
        if (App.app().getUsbStorageDeviceCollection().readyDevice != null) {
            usbDeviceStatus = SideloadStatus.Good
            usbDeviceStatusText =
                App.app().getString(R.string.ready_to_send_videos_to_usb_device)
            usbDeviceNetwork = null
            usbDeviceIp = null
        } else if (App.app().getUsbStorageDeviceCollection()
                .loadingDevice != null
        ) {
            usbDeviceStatus = SideloadStatus.Working
            usbDeviceStatusText = App.app().getString(R.string.connecting_to_usb_device)
            usbDeviceNetwork = null
            usbDeviceIp = null
        } else {
            usbDeviceStatus = SideloadStatus.Bad
            usbDeviceStatusText = App.app().getString(R.string.copy_videos_to_usb_device)
            // Only the not-found case sets a network label; the IP is null in every branch.
            usbDeviceNetwork = App.app().getString(R.string.usb_device_not_found)
            usbDeviceIp = null
        }
        if (oldUsbDeviceStatus != usbDeviceStatus || oldUsbDeviceStatusText != usbDeviceStatusText || oldUsbDeviceNetwork != usbDeviceNetwork || oldUsbDeviceIp != usbDeviceIp) {
            notifyListeners()
        }
    }

    override fun collectionChanged(collection: ObservableCollection?) {
        // Reacts only to the USB storage collection and ignores any other collection that calls
        // back.
        if (collection == App.app().getUsbStorageDeviceCollection()) {
            checkUSBDeviceStatus()
        }
    }
}
