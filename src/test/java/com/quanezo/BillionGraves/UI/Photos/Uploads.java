package com.quanezo.BillionGraves.UI.Photos;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.AbsListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.DatabaseMethods;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.services.BaseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** What the upload tests share: the demo user logged in, local photos and videos, the photos screen, waiting. */
public final class Uploads {
    private static int files;

    /** As a new process: its own database (the app keeps one static handle, which outlives a test), and the demo user logged in. */
    public static void start(Context c) {
        DatabaseMethods.getDatabase(c).close();
        ActivityMethods.setValue("user_id", 1, c);
        ActivityMethods.setValue("user_email", "demo@example.com", c);
        ActivityMethods.setPassword("demo1234", c);
        BaseService.setUserId("1");
    }

    /** Wi-Fi (validated, unmetered) and a charger, as the background uploads wait for. */
    public static void onWifiAndCharging(Context c) {
        ConnectivityManager cm = c.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int cap : new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED})
            shadowOf(caps).addCapability(cap);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    /** A photo taken at Cedar Hollow Cemetery (id 1): a small JPEG and its row, as the camera saves them. */
    public static Image photo(Context c, long linkId) throws Exception {
        File file = new File(c.getFilesDir(), "photo" + (++files) + ".jpg");
        BufferedImage jpeg = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        jpeg.setRGB(files, files, 0xffffff);
        ImageIO.write(jpeg, "jpg", file);
        cemetery(c);
        Location at = new Location("gps");
        at.setLatitude(40.7601);
        at.setLongitude(-111.8712);
        at.setAccuracy(5);
        Image image = new Image(at, file.getPath());
        image.setLink_id(linkId);
        image.setCemeteryId(1);
        image.setCemeteryName("Cedar Hollow Cemetery");
        image.setDateTaken(Calendar.getInstance());
        image.setImageType("headstone");
        image.save(c);
        return image;
    }

    /** A video recorded at the same cemetery: a small .mp4 file and its row. */
    public static Video video(Context c) throws Exception {
        File file = new File(c.getFilesDir(), "walk" + (++files) + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("walk-through video " + files).getBytes());
        }
        cemetery(c);
        Video video = new Video(file.getPath(), 3, Calendar.getInstance(), Calendar.getInstance(), null, new java.util.ArrayList<>());
        video.setCemeteryId("1");
        video.setCemeteryName("Cedar Hollow Cemetery");
        video.save(c);
        return video;
    }

    private static void cemetery(Context c) {
        Cemetery cemetery = new Cemetery(c, 0);
        cemetery.setCemetery_id(1);
        cemetery.setCemetery_name("Cedar Hollow Cemetery");
        cemetery.setCemetery_city("Salt Lake City");
        cemetery.setCemetery_state("Utah");
        cemetery.setCemetery_country("United States");
        cemetery.setVisited(1);
        cemetery.save(c);
    }

    private static ActivityController<PhotosActivity> screen;

    /** The photos screen, once its list shows the cemetery with every photo and video of the database. */
    public static PhotosActivity open() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Set<String> rows = new HashSet<>();
        for (Image i : Image.getAllImages(c)) rows.add(i.getFilePath());
        for (Video v : Video.getAllVideos(c)) rows.add(v.getFilePath());
        ImageCollection.getInstance().resetHasLoaded(); // a new process would start from the database
        screen = Robolectric.buildActivity(PhotosActivity.class).setup();
        LaunchAppTest.until(() -> {
            AbsListView list = screen.get().findViewById(R.id.list); // in the fragment, added once the collection has loaded
            Set<String> shown = new HashSet<>();
            List<DisplayImage> items = ImageCollection.getInstance().imagesForCemeteryId(1);
            if (items != null) for (DisplayImage i : items) shown.add(i.getFilePath());
            return list.getAdapter() != null && list.getAdapter().getCount() > 0 && shown.equals(rows);
        });
        return screen.get();
    }

    /** The photos screen, opened on the cemetery's grid. */
    public static PhotosActivity openCemetery(PhotosActivity activity) {
        shadowOf((AbsListView) activity.findViewById(R.id.list)).performItemClick(0);
        idle();
        return activity;
    }

    /** Leaves the photos screen as the user would, so that it stops listening. */
    public static void close() {
        if (screen != null) screen.pause().stop().destroy();
        screen = null;
    }

    /** Taps a cell of the grid and picks an entry of its menu (0 upload, 1 delete, 2 view, 3 transcribe). */
    public static DisplayImage pick(PhotosActivity activity, int cell, int entry) {
        AbsListView grid = activity.findViewById(R.id.grid);
        assertNotNull(grid);
        DisplayImage item = (DisplayImage) grid.getAdapter().getItem(cell);
        shadowOf(grid).performItemClick(cell);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((android.app.AlertDialog) dialog).clickOnItem(entry);
        idle();
        return item;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's record in a store whose key field has this value, or null. */
    public static JsonObject find(String store, String key, Object value) {
        JsonObject data = AppTestRunner.backend().data();
        synchronized (data) {
            if (!data.has(store)) return null;
            for (JsonElement e : data.getAsJsonArray(store)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) return o.deepCopy();
            }
        }
        return null;
    }
}
