/*
 * Tests video handling end to end against the test backend: the local media counts reported when
 * the home screen stops, a video copied onto a USB mass-storage stick, and a video sent to the
 * sideload box. Each test creates its media through the Uploads helpers after Uploads.start, then
 * drives broadcasts, clicks or lifecycle steps. It then polls with until and checks the result in
 * the backend's JSON data or on disk. The @After method closes the Uploads screen, so each test
 * leaves no open screen for the next.
 */
package com.quanezo.BillionGraves.UI.Photos;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static com.quanezo.BillionGraves.UI.Photos.Uploads.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.database.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class VideoSideloadTest {
    /**
     * The running application, cast to App so the tests can reach its USB storage collection and
     * Wi-Fi uploader.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @After
    public void leaveTheScreen() {
        Uploads.close();
    }

    /**
     * Two photos and one video are created, so the device counts the backend receives must be 2
     * images and 1 video.
     */
    @Test
    public void homesStopReportsTheLocalCounts() throws Exception {
        Uploads.start(app);
        Uploads.photo(app, 0);
        Uploads.photo(app, 0);
        Uploads.video(app);
        // The backend data is shared with the code that serves requests, so it is changed only
        // while holding its lock.
        JsonObject data = AppTestRunner.backend().data();
        synchronized (data) {
            // Removes any counts already stored for every user, so the later wait on device_counts
            // can only pass on a fresh report.
            for (JsonElement u : data.getAsJsonArray("users")) u.getAsJsonObject().remove("device_counts");
        }
        ImageCollection.getInstance().resetHasLoaded(); // a new process would start from the database
        LaunchAppTest.launch();
        // Waits until the reloaded collection again holds the two photos and the one video.
        until(() -> ImageCollection.getInstance().getUnUploadedImages().size() == 2 && ImageCollection.getInstance().getUnUploadedVideos().size() == 1);
        // Pausing and stopping the launched screen is the step whose report is awaited next.
        LaunchAppTest.controller.pause().stop();
        until(() -> find("users", "user_id", 1).has("device_counts"));
        JsonObject counts = find("users", "user_id", 1).getAsJsonObject("device_counts");
        assertEquals(2, counts.get("images").getAsInt());
        assertEquals(1, counts.get("videos").getAsInt());
    }

    @Test
    public void aVideoGoesOntoThePluggedStick() throws Exception {
        File folder = new File(app.getCacheDir(), "stick");
        // The stick's contents go to a folder under the cache directory, named through the
        // usb.stick.dir system property.
        System.setProperty("usb.stick.dir", folder.getPath());
        Uploads.start(app);
        Video video = Uploads.video(app);
        // The USB storage collection is started before the stick is attached, so the attach
        // broadcast below has a started collection to reach.
        app.getUsbStorageDeviceCollection().onStart();

        // the stick is plugged in, and the user grants the app its use
        UsbInterface storage = new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        // The interface has no endpoints, but the array must be set rather than left unset.
        storage.setEndpoints(new Parcelable[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "stick", 0, 100);
        configuration.setInterfaces(new Parcelable[]{storage});
        // The device has one configuration with one mass-storage interface, and its serial reader
        // always answers "S1".
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5581, 0, 0, 0, "Stick maker", "Stick", "1.0",
                new UsbConfiguration[]{configuration}, "S1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) { return "S1"; }
                });
        // Robolectric's UsbManager now lists the stick, with permission already granted.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(stick, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        // Lets the attach broadcast be handled before the permission result is sent.
        Uploads.idle();
        // Delivers the permission result as a broadcast with the permission granted for this
        // stick.
        app.sendBroadcast(new Intent("ACTION_USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, stick).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Waits until the collection holds the stick and a non-empty BGStorage.json has been
        // written to its folder.
        until(() -> app.getUsbStorageDeviceCollection().hasDevice() && new File(folder, "BGStorage.json").length() > 0);
        // The stick's id is read from the JSON file, and the backend must list a device with that
        // id registered to user 1.
        String id = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "BGStorage.json").toPath()))).getAsJsonObject().get("id").getAsString();
        assertEquals("1", find("devices", "id", id).get("user_id").getAsString());

        // Picking the first cemetery entry in the photos screen is what starts the transfer of the
        // video.
        Uploads.pick(Uploads.openCemetery(Uploads.open()), 0, 0);

        // A fresh Video is loaded by id each time, so the upload flag is read from storage rather
        // than from the first object.
        until(() -> new Video(video.getId(), app).isUploaded());
        // The copy on the stick must match the local file byte for byte, under videos/ with the
        // same file name.
        assertArrayEquals(Files.readAllBytes(video.getFile().toPath()), Files.readAllBytes(new File(folder, "videos/" + video.getFileName()).toPath()));
        // A non-empty JSON file sits beside the video, named like it with "mp4" swapped for
        // "json".
        assertTrue(new File(folder, "videos/" + video.getFileName().replace("mp4", "json")).length() > 0);
        // Waits for the uploader to finish, so no upload is still running when the test ends.
        until(() -> !ImageUploader.Companion.getInstance().isUploading());
    }

    @Test
    public void aVideoGoesToTheSideloadBox() throws Exception {
        // The sideload box is started before anything else, and the finally block stops it even
        // when an assertion fails.
        AppTestRunner.backend().startSideloadBox(3034);
        try {
            Uploads.start(app);
            Video video = Uploads.video(app);

            PhotosActivity activity = Uploads.open();
            // Clicking the sideload info view is followed by a wait until the Wi-Fi uploader
            // reports itself available, before the video is picked.
            activity.findViewById(R.id.sideloadInfo).performClick();
            until(() -> app.getWifiUploader().isAvailable());
            Uploads.pick(Uploads.openCemetery(activity), 0, 0);

            until(() -> new Video(video.getId(), app).isUploaded());
            // The stored video record is looked up by the video id that the local row holds once
            // uploaded.
            JsonObject stored = find("videos", "video_id", new Video(video.getId(), app).getVideoId());
            assertNotNull(stored);
            assertEquals(video.getFileName(), stored.get("filename").getAsString());
            // The record carries the OS release and device model of the running build along with
            // the file name.
            assertEquals(Build.VERSION.RELEASE, stored.get("os_version").getAsString());
            assertEquals(Build.MODEL, stored.get("device_model").getAsString());
            // The archived object under the record's archive_key in bg.video must equal the local
            // video file byte for byte.
            assertArrayEquals(Files.readAllBytes(video.getFile().toPath()), AppTestRunner.backend().object("bg.video", stored.get("archive_key").getAsString()));
            until(() -> !ImageUploader.Companion.getInstance().isUploading());
        } finally {
            AppTestRunner.backend().stopSideloadBox();
        }
    }
}
