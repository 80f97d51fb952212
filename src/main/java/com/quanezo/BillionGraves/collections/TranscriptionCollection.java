/*
 * Keeps the stored transcriptions in memory, indexed by image id. reload starts a background task
 * that reads them all, builds a new map and swaps it in, then notifies listeners on the main
 * thread. The constructor loads nothing, so lookups return null until a reload has finished.
 */
package com.quanezo.BillionGraves.collections;

import android.os.AsyncTask;

import com.quanezo.BillionGraves.database.Transcription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranscriptionCollection extends ObservableCollection {

    private static TranscriptionCollection instance;
    private List<Transcription> transcriptions;
    /**
     * volatile makes the swapped-in map visible to threads that call transcriptionForImage.
     */
    private volatile Map<Long, Transcription> transcriptionsByImageId;


    private TranscriptionCollection(){
        super();
        this.transcriptionsByImageId = new HashMap<>();
    }

    public static TranscriptionCollection getInstance(){
        if (instance==null){
            instance = new TranscriptionCollection();
        }
        return instance;
    }
    private void load(){
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                Map<Long, Transcription> loaded = new HashMap<>();
                transcriptions = Transcription.getTranscriptions("", new String[0]);
                for (Transcription transcription : transcriptions){
                    // When two transcriptions share an image id, the later one in the list wins.
                    loaded.put(transcription.getImage_id(), transcription);
                }
                transcriptionsByImageId = loaded;
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                notifyListeners();
            }
        }.execute();
    }

    public Transcription transcriptionForImage(Long image_id){
        // Returns null for an image with no transcription.
        return transcriptionsByImageId.get(image_id);
    }
    public void reload(){
        load();
    }

}
