/*
 * Checks the "upload later" path of the photos screen. Auto upload on Wi-Fi is switched on and
 * Uploads.onWifiAndCharging is called. Tapping upload on the not-uploaded banner and pressing the
 * dialog's negative button then leaves the job to WorkManager, which must still upload the item.
 * The photo test waits for notification 1, then checks the local flag, the backend media row and
 * the notification title. The video test checks the archive and metadata objects stored in the
 * bg.video bucket. Each test installs its own WorkManagerImpl delegate after its item exists and
 * before the screen opens. The @After method closes the screen and clears the delegate.
 */
package com.quanezo.BillionGraves.workers;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static com.quanezo.BillionGraves.UI.Photos.Uploads.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Photos.PhotosActivity;
import com.quanezo.BillionGraves.UI.Photos.Uploads;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.concurrent.Executors;

@RunWith(AppTestRunner.class)
public class AutoUploadTest {
    /**
     * JUnit makes a new instance for each test, so each test reads the application Robolectric
     * created for that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void leaveTheScreen() {
        Uploads.close();
        // Clearing the delegate after every test keeps a WorkManager built on one test's
        // application out of the next test.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void uploadLaterRunsThePhotosWorkOnWifi() throws Exception {
        Uploads.start(app);
        ActivityMethods.setValue("autoUploadWifi", true, app);
        Uploads.onWifiAndCharging(app);
        Image photo = Uploads.photo(app, -1);

        // WorkManager keeps its instance in statics, which outlive the test's application: start one on this application's configuration
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, ((App) app).getWorkManagerConfiguration(), new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
        PhotosActivity activity = Uploads.open();
        View banner = activity.findViewById(R.id.unUploadedWrapper);
        // The banner's upload button is awaited before the click, since it is only shown once the
        // screen has found the un-uploaded photo.
        until(() -> banner.findViewById(R.id.upload).isShown());
        banner.findViewById(R.id.upload).performClick();
        // Called between the click and reading the latest dialog, which the click is expected to
        // have opened.
        Uploads.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 1 appearing is taken as the sign that the work has finished; its title is
        // checked last.
        until(() -> shadowOf(notifications).getNotification(1) != null);
        assertTrue(new Image(photo.getId(), app).isUploaded());
        // The media id comes from an Image reloaded after the upload and is looked up in the
        // backend's media table.
        JsonObject media = find("media", "media_id", new Image(photo.getId(), app).getMediaId());
        assertNotNull(media);
        assertTrue(media.get("uploaded").getAsBoolean());
        assertEquals("Images Uploaded", shadowOf(notifications).getNotification(1).extras.getString("android.title"));
    }

    @Test
    public void uploadLaterSavesAVideoThenPutsItInTheVideoBucket() throws Exception {
        Uploads.start(app);
        ActivityMethods.setValue("autoUploadWifi", true, app);
        Uploads.onWifiAndCharging(app);
        Video video = Uploads.video(app);

        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, ((App) app).getWorkManagerConfiguration(), new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
        View banner = Uploads.open().findViewById(R.id.unUploadedWrapper);
        banner.findViewById(R.id.upload).performClick();
        Uploads.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        until(() -> new Video(video.getId(), app).isUploaded());
        JsonObject stored = find("videos", "video_id", new Video(video.getId(), app).getVideoId());
        // The archive object must match the video file byte for byte, while the meta object only
        // has to exist. Both keys come from the backend's videos row, found by video id.
        assertArrayEquals(Files.readAllBytes(video.getFile().toPath()), AppTestRunner.backend().object("bg.video", stored.get("archive_key").getAsString()));
        assertNotNull(AppTestRunner.backend().object("bg.video", stored.get("meta_key").getAsString()));
    }
}
