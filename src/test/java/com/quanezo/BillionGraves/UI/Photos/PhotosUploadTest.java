/*
 * Uploads photos against AppTestRunner's backend with the helpers in Uploads. One photo is chosen
 * from the photos screen's upload menu. A linked photo is handed straight to ImageUploader. The
 * checks read the local Image rows again and compare them with the backend's media records and
 * stored bytes.
 */
package com.quanezo.BillionGraves.UI.Photos;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static com.quanezo.BillionGraves.UI.Photos.Uploads.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.database.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Collections;

@RunWith(AppTestRunner.class)
public class PhotosUploadTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void leaveTheScreen() {
        // Runs after each test, failed or not, so the photos screen does not outlive it.
        Uploads.close();
    }

    @Test
    public void uploadsOnePhotoFromThePhotosScreen() throws Exception {
        // Reopens the database and signs user 1 in before any photo is saved.
        Uploads.start(app);
        // A linkId of -1 gives two photos without a parent.
        Image first = Uploads.photo(app, -1), second = Uploads.photo(app, -1);

        // open waits until both photos are listed. openCemetery then taps the first list item to
        // show its grid.
        PhotosActivity activity = Uploads.openCemetery(Uploads.open());
        // Grid cell 0 with menu entry 0 (upload). Grid order is not fixed, so other is worked out
        // from the photo that was picked.
        Image picked = (Image) Uploads.pick(activity, 0, 0);
        Image other = picked.getId() == first.getId() ? second : first;

        // The row is re-read by id on every poll, since picked is an earlier in-memory object.
        until(() -> new Image(picked.getId(), app).isUploaded());
        Image row = new Image(picked.getId(), app);
        // The media id saved locally is then used to find the backend's media record.
        assertTrue(row.getMediaId() > 1000000);
        JsonObject media = find("media", "media_id", row.getMediaId());
        assertNotNull(media);
        assertTrue(media.get("uploaded").getAsBoolean());
        assertEquals("1", media.get("user_id").getAsString());
        // The backend's stored object under media_src must hold exactly the local JPEG's bytes.
        assertArrayEquals(Files.readAllBytes(picked.getFile().toPath()), AppTestRunner.backend().object("images.photo-archive.example", media.get("media_src").getAsString()));
        // The photo that was not picked must stay un-uploaded.
        assertFalse(new Image(other.getId(), app).isUploaded());
        // Waiting for the uploader to go idle keeps its work from running into the next test.
        until(() -> !ImageUploader.Companion.getInstance().isUploading());
    }

    @Test
    public void aLinkedPhotoTakesItsParentAlongAndItsMediaId() throws Exception {
        Uploads.start(app);
        Image front = Uploads.photo(app, -1);
        // The back photo links to the front photo's local id.
        Image back = Uploads.photo(app, front.getId());

        // Only the back photo is handed to the uploader. The checks below expect the front photo
        // to be uploaded as well.
        ImageUploader.Companion.getInstance().uploadImages(Collections.singletonList(new Image(back.getId(), app)), app);

        until(() -> !ImageUploader.Companion.getInstance().isUploading());
        int parent = new Image(front.getId(), app).getMediaId();
        assertTrue(new Image(front.getId(), app).isUploaded() && new Image(back.getId(), app).isUploaded());
        // The back's link_id must equal the front's media id. For example, if the front gets media
        // 1000123, the back's record reads link_id "1000123".
        assertEquals(String.valueOf(parent), find("media", "media_id", new Image(back.getId(), app).getMediaId()).get("link_id").getAsString());
    }
}
