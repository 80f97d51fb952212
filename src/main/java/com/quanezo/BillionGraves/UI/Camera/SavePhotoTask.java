/*
 * Saves a captured photo off the UI thread and reports back to a listener on the main thread.
 * Bytes given to the first constructor are first written to a file, while a path given to the
 * second is used as is. The background step stores the cemetery and an Image row, may queue an
 * upload, may label the picture with the headstone recognizer, and builds a small link icon. The
 * optional id setters and the recognizer setter must be called before execute, since
 * doInBackground reads those fields. onPostExecute then hands the Image and icon to the listener.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.mlkit.vision.text.TextRecognizer;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.HeadstoneRecognizer;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.Observation;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.Collection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SavePhotoTask extends AsyncTask<Void, Void, Void> {

    /**
     * Raw JPEG data, used only when imageFilePath is null, to write a file whose path then fills
     * imageFilePath.
     */
    private byte[] jpeg;
    private String imageFilePath;
    /**
     * Written onto the Image row via setLink_id and widened from the int constructor argument.
     */
    private long linkId;
    private Context context;
    private Cemetery cemetery;
    private String imageType;
    private Collection collection;
    private String recordId;
    private String purchaseId;
    private String requestId;
    private String graveId;
    private Location location;
    private BitmapFactory.Options imageSize;
    private Bitmap linkIcon;
    private Image image;
    private HeadstoneRecognizer recognizer;
    private SavePhotoListener listener;
    /**
     * Row id returned by saveImageToDatabase, which stays -1 when there is no file path or the
     * save throws.
     */
    private long savedImageId = -1;
    private TextRecognizer textRecognizer;

    /**
     * Bytes variant: the file is written later on the background thread, so building the task does
     * no file I/O.
     */
    public SavePhotoTask(byte[] jpeg, int linkId, Context context,Location location, String imageType, Collection collection, Cemetery cemetery, SavePhotoListener listener) {
        this.jpeg = jpeg;
        this.linkId = linkId;
        this.listener = listener;
        this.context = context;
        this.cemetery = cemetery;
        this.imageType = imageType;
        this.collection = collection;
        this.location = location;
    }

    /**
     * Path variant: the file is expected to exist already, so doInBackground skips the write.
     */
    public SavePhotoTask(String imageFilePath, int linkId, Context context,Location location, String imageType, Collection collection, Cemetery cemetery, SavePhotoListener listener) {
        this.imageFilePath = imageFilePath;
        this.linkId = linkId;
        this.listener = listener;
        this.context = context;
        this.cemetery = cemetery;
        this.imageType = imageType;
        this.collection = collection;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // With neither source there is nothing to save, so image and linkIcon stay null and the
        // listener receives two nulls.
        if (jpeg == null && imageFilePath == null) return null;
        if (imageFilePath == null && jpeg != null) {
            // If this yields null, saveImageToDatabase returns -1 for the null path.
            imageFilePath = ActivityMethods.saveFileToSDCard(jpeg,context);
        }

        // Must come before the Image below, which is built from the id this returns.
        savedImageId = saveImageToDatabase(imageFilePath,  linkId);
        boolean lowPowerMode = ActivityMethods.getValue("lowPowerMode", false, context);
        image = new Image(savedImageId,context);
        // Label the headstone with the top recognition result, unless saving power
        if (recognizer != null && !lowPowerMode) {
            // Any recognition failure is swallowed, so the photo stays saved and the listener is
            // still called.
            try {
                // The recognizer gets a 320-scaled bitmap, only the first observation becomes the
                // label, and the row is saved again only when at least one exists.
                Bitmap resized = image.getScaledBitmap(320);
                List<Observation> observations = recognizer.infer(resized);
                if (observations.size() > 0) {
                    Log.d("SavePhotoTask",observations.get(0).toString());
                    image.setRekognitionLabel(observations.get(0).toString());
                    image.save(context);
                }
            } catch (Exception ignored) {

            }
        }
        imageSize = image.getImageSize();
        // The 100-scaled icon is skipped in low power mode, so listeners must accept a null icon.
        if (!lowPowerMode) {
            linkIcon = image.getScaledBitmap(100);
        } else {
            linkIcon = null;
        }

        return null;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground, and the listener is not null-checked.
        listener.finishedSavingPhoto(image, linkIcon);
    }

    /**
     * Returns the new Image row id, or -1 if the path is null or any step after the cemetery save
     * throws, while a failed cemetery save is only logged.
     */
    private long saveImageToDatabase(String photoPath, long link_id) {
        if (photoPath == null) return -1;
        int cemeteryId;
        try {
            // A null cemetery and a non-numeric id both give -1, for example an id of "abc" throws
            // NumberFormatException and leads to the placeholder branch.
            cemeteryId = cemetery != null ? Integer.parseInt(cemetery.getCemeteryId()) : -1;
        } catch (NumberFormatException e) {
            cemeteryId = -1;
        }
        // Store the cemetery locally, or a placeholder when no valid id is known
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

        try {
            Calendar now = Calendar.getInstance();
            Image mgr = new Image(location, photoPath);

            mgr.setLink_id(link_id);
            // The placeholder name is also non-empty, so the name is copied in both branches
            // unless the model cemetery's name is null or empty.
            if (newCemetery.getCemetery_name() != null && !newCemetery.getCemetery_name().equals("")) {
                mgr.setCemeteryName(newCemetery.getCemetery_name());
            }
            // A placeholder cemetery gives id 0 here, not -1.
            mgr.setCemeteryId(newCemetery.getCemetery_id());
            mgr.setDateTaken(now);
            mgr.setImageType(imageType);
            if (collection != null) {
                mgr.setCollectionId(collection.getCollection_id());
                mgr.setCollectionName(collection.getTitle());
                mgr.setLat(1);
                mgr.setLon(1);
            }
            // Each optional id is copied only when its setter supplied it before execute.
            if (recordId != null) {
                mgr.setRecordId(recordId);
            }
            if (graveId != null) {
                mgr.setGraveId(graveId);
            }
            if (purchaseId != null) {
                mgr.setPurchaseId(purchaseId);
            }
            if (requestId != null) {
                mgr.setRequestId(requestId);
            }
            long imageId = mgr.save(context);

            // The upload is queued right after the row is saved, so the queued Image has no
            // recognition label at this point.
            boolean autoUpload = ActivityMethods.getValue("autoUpload", false, context);
            if (autoUpload) {
                ArrayList<Image> images = new ArrayList<>();
                images.add(mgr);
                ImageUploader.Companion.getInstance().uploadImages(images,context);
            }
            return imageId;

        } catch (Exception e) {
            String errorMsg = e.getLocalizedMessage();
            if (errorMsg != null) {
                Log.e("BillionGraves Picture", errorMsg);
            }
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Like the other setters, this must be called before execute for the background save to use
     * the value.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setPurchaseId(String orderId) {
        this.purchaseId = orderId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setGraveId(String graveId) {
        this.graveId = graveId;
    }

    /**
     * Receives the saved Image, which is null when there was no source, and the icon, which is
     * null in low power mode.
     */
    public interface SavePhotoListener {
        void finishedSavingPhoto(Image image, Bitmap linkIcon);
    }

    /**
     * Without a recognizer, the labelling step in doInBackground is skipped.
     */
    public void setHeadstoneRecognizer(HeadstoneRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    public void setTextRecognizer(TextRecognizer textRecognizer) {
        this.textRecognizer = textRecognizer;
    }

}
