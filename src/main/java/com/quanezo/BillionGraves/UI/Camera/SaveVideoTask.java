/*
 * Saves a recorded video off the UI thread and returns it to a listener on the main thread.
 * doInBackground first stores the cemetery locally. It then builds a Video from the path,
 * duration, start and end times, cemetery and GPS fixes, and saves it. That Video is the task
 * result passed to onPostExecute and on to the listener.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.GpsVideoLock;

import java.util.Calendar;
import java.util.List;

public class SaveVideoTask extends AsyncTask<Void, Void, Video> {
    private final String filePath;
    private final SaveVideoListener listener;
    private final Context context;
    private final Cemetery cemetery;
    private final float duration;
    private final Calendar start;
    private final Calendar end;
    /**
     * GPS fixes gathered while recording, passed unchanged into the Video.
     */
    private final List<GpsVideoLock> gps;
    private Video video;

    public SaveVideoTask(String videoFilePath, float duration, Calendar start, Calendar end, List<GpsVideoLock> videoGps, Context context, Cemetery cemetery, SaveVideoListener listener) {
        this.filePath = videoFilePath;
        this.listener = listener;
        this.context = context;
        this.cemetery = cemetery;
        this.duration = duration;
        this.start = start;
        this.end = end;
        this.gps = videoGps;
    }


    @Override
    protected Video doInBackground(Void... voids) {
        // Runs before the Video save, and a failed cemetery save is only logged, so the video is
        // still saved.
        ensureCemetery();
        // The Video gets the model cemetery as passed, including null, not the placeholder stored
        // by ensureCemetery.
        video = new Video(filePath,duration,start,end,cemetery,gps);
        video.save(context);
        return video;
    }

    // Store the cemetery locally, or a placeholder when no valid id is known
    private void ensureCemetery() {

        int cemeteryId;
        try {
            // A null cemetery or an unparseable id gives -1, and then the placeholder with id 0 is
            // stored.
            cemeteryId = cemetery != null ? Integer.parseInt(cemetery.getCemeteryId()) : -1;
        } catch (NumberFormatException e) {
            cemeteryId = -1;
        }
        com.quanezo.BillionGraves.database.Cemetery newCemetery;
        if (cemetery != null && cemeteryId != -1) {
            newCemetery = new com.quanezo.BillionGraves.database.Cemetery(context, 0);
            newCemetery.setCemetery_id(cemeteryId);
            newCemetery.setCemetery_name(cemetery.getCemeteryName());
            newCemetery.setCemetery_city(cemetery.getCemeteryCity());
            newCemetery.setCemetery_country(cemetery.getCemeteryCountry());
            newCemetery.setCemetery_state(cemetery.getCemeteryState());
            newCemetery.setVisited(1);
        } else {
            newCemetery = new com.quanezo.BillionGraves.database.Cemetery(context, 0);
            newCemetery.setCemetery_id(0);
            newCemetery.setCemetery_name("Undefined Cemetery");
            newCemetery.setCemetery_city("");
            newCemetery.setCemetery_country("");
            newCemetery.setCemetery_state("");
            newCemetery.setVisited(1);
        }
        try {
            newCemetery.save(context);
        } catch (Exception e) {
            String errorMsg = e.getLocalizedMessage();
            if (errorMsg != null) {
                Log.e("BillionGraves Picture", errorMsg);
            }
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostExecute(Video video) {
        super.onPostExecute(video);
        // The listener is not null-checked.
        listener.finishedSavingVideo(video);
    }


    public interface SaveVideoListener {
        void finishedSavingVideo(Video video);
    }
}
