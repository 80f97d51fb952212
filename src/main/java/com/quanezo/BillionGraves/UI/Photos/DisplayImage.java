/*
 * Common contract for a picture or video shown on the photos screen: file paths, upload state and
 * progress, date text and deletion.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;

public interface DisplayImage {
    boolean fileExists();
    String getFilePath();
    String getThumbnailPath();

    boolean isUploaded();
    boolean isUploading();
    Long getPercentUploaded();

    String getDateTaken(boolean showTimeIfToday, Context context);
    void delete(Context context);
}
