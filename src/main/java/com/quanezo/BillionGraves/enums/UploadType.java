/*
 * Gives each upload type a title string id and an icon drawable id, each chosen by a switch over
 * the three constants.
 */
package com.quanezo.BillionGraves.enums;

import com.quanezo.BillionGraves.R;

public enum UploadType {
    USB, Sideload, Upload;

    public int getTitle() {
        switch (this) {
            case USB:
                return R.string.copy_videos_to_computer_usb;
            case Sideload:
                return R.string.copy_videos_to_computer_wifi;
            case Upload:
                return R.string.upload_videos;
        }
        // This line is unreachable for the three constants, but Java still needs a return after a
        // switch over an enum; the same holds for getIcon.
        return 0;
    }

    public int getIcon() {
        switch (this) {
            case USB:
                return R.drawable.usb_icon;
            case Sideload:
                return R.drawable.wifi_icon;
            case Upload:
                return R.drawable.upload_icon;
        }
        return 0;
    }


}
