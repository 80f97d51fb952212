/*
 * Counts a cemetery's images and videos off the main thread and hands both totals to a listener on
 * the UI thread. The background step packs the counts into a two-slot array, with images first,
 * and onPostExecute unpacks that array into the listener's two arguments.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;
import android.os.AsyncTask;

import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;

public class GetCemeteryPhotoCountTask extends AsyncTask<Void, Void, int[]> {
    private Cemetery cemetery;
    private TaskListener listener;
    private Context context;

    public GetCemeteryPhotoCountTask(Cemetery cemetery, Context context, TaskListener listener) {
        this.cemetery = cemetery;
        this.context = context;
        this.listener = listener;
    }

    protected int[] doInBackground(Void ... voids) {
        // Index 0 holds the image count and index 1 the video count.
        int[] values = new int[2];
        values[0] = Image.getImagesInCemeteryCount(cemetery.getCemetery_id(), this.context);
        values[1] = Video.getVideosInCemeteryCount(cemetery.getCemetery_id(), this.context);

        return values;
    }

    protected void onPostExecute(int[] count) {
        // Runs on the UI thread after doInBackground, so the listener may update views directly.
        listener.gotCount(count[0], count[1]);
    }

    public interface TaskListener {
        void gotCount(int imageCount, int videoCount);
    }

}
