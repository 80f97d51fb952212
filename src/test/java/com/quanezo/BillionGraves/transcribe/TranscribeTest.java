/*
 * Runs the transcription screen end to end under Robolectric and checks what gets stored. Each
 * test saves an image record, opens TranscribeActivity on its id and waits for the list to have a
 * row. It then enters persons, saves each row and presses the save menu item, then waits for the
 * activity to finish. The first test adds one person from dictated "magic" text and a second one
 * by typing names and picking a death month, then reads both records back from the database in
 * order. The second test saves one typed person for a photo made by Uploads, then waits for the
 * upload and reads the record from the backend.
 */
package com.quanezo.BillionGraves.transcribe;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.BillionGraves.AppTestRunner;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Photos.Uploads;
import com.quanezo.BillionGraves.UI.Transcribe.TranscribeActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.TranscriptionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(AppTestRunner.class)
public class TranscribeTest {

    @Test
    public void personsTypedAndDictatedAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location("gps");
        fix.setLatitude(40.7766);
        fix.setLongitude(-111.8581);
        // A GPS fix and a path in the app's files directory are all the Image gets before it is
        // saved; the test never writes a file at that path. The returned id is the one the
        // activity is started with.
        long imageId = new Image(fix, app.getFilesDir() + "/stone.jpg").save(app);

        TranscribeActivity activity = Robolectric.buildActivity(TranscribeActivity.class,
            TranscribeActivity.getStartIntent(imageId, Robolectric.buildActivity(android.app.Activity.class).get())).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Row views such as magic, save and the name fields are looked up only once the
        // RecyclerView has a child, because the rows are not bound when setup returns.
        until(() -> list.getChildCount() > 0);

        list.findViewById(R.id.magic).performClick();
        ((EditText) activity.findViewById(R.id.largeEditText)).setText("John Smith born 3 May 1900 died 1950");
        // The dictated line is confirmed with the done menu item, and the row's save then stores
        // it. The final checks show this as record 0, John Smith.
        shadowOf(activity).clickMenuItem(R.id.done);
        list.findViewById(R.id.save).performClick();

        ((EditText) list.findViewById(R.id.givenNames)).setText("Mary");
        ((EditText) list.findViewById(R.id.familyNames)).setText("Smith");
        // The month picker opens on December.
        list.findViewById(R.id.deathMonth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the dialog's positive-button result reaches the row
        // before the row is saved.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.save).performClick();
        // The activity's save menu item is separate from each row's save button. The test waits
        // for the activity to finish before reading the database.
        shadowOf(activity).clickMenuItem(R.id.save);
        until(activity::isFinishing);

        Transcription transcription = Transcription.getTranscriptionByImageId(imageId);
        // Two records: the dictated John first, then the typed Mary, in the order they were
        // entered.
        assertEquals(2, transcription.transcriptionRecordCount());
        TranscriptionRecord john = transcription.getTranscriptionRecord(0);
        assertEquals("John Smith", john.getGiven_names() + " " + john.getFamily_names());
        // The death has only a year, so that side of the lifespan is just "1950".
        assertEquals("3 May 1900 - 1950", john.getLifespan());
        TranscriptionRecord mary = transcription.getTranscriptionRecord(1);
        assertEquals("Mary Smith", mary.getFullName());
        // Mary's only date is the December taken from the dialog's positive button. The lifespan
        // shows it as "_ - Dec", with an underscore for the empty birth side.
        assertEquals("_ - Dec", mary.getLifespan());
    }

    @Test
    public void anUploadedPhotoTakesItsTranscriptionToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uploads.start is called before Uploads.photo makes the image that the screen opens on.
        Uploads.start(app);
        long imageId = Uploads.photo(app, -1).getId();
        TranscribeActivity activity = Robolectric.buildActivity(TranscribeActivity.class,
            TranscribeActivity.getStartIntent(imageId, Robolectric.buildActivity(android.app.Activity.class).get())).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        until(() -> list.getChildCount() > 0);
        ((EditText) list.findViewById(R.id.givenNames)).setText("Ada");
        ((EditText) list.findViewById(R.id.familyNames)).setText("Lowe");
        list.findViewById(R.id.save).performClick();
        shadowOf(activity).clickMenuItem(R.id.save);
        until(activity::isFinishing);

        try {
            Uploads.pick(Uploads.openCemetery(Uploads.open()), 0, 0);
            // Both conditions are awaited, so the lookup below runs only once the image is marked
            // uploaded and the uploader reports no upload running.
            until(() -> new Image(imageId, app).isUploaded() && !ImageUploader.Companion.getInstance().isUploading());
        } finally {
            // Closed in finally, so the screen opened by Uploads.open is closed even when the wait
            // fails.
            Uploads.close();
        }
        // A fresh Image is loaded from the id so that it carries the media id the upload set. The
        // backend record is found by transcribed_from equal to that media id.
        JsonObject record = Uploads.find("records", "transcribed_from", new Image(imageId, app).getMediaId());
        assertEquals("Ada Lowe", record.get("given_names").getAsString() + " " + record.get("family_names").getAsString());
    }
}
