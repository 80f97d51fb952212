/*
 * Tests the camera screen. One test takes a photo from Home with a set GPS reading and a picture
 * file the camera returns. It checks the stored image's coordinates, cemetery, type and file,
 * waits for the photo's upload and for exactly one new media entry in the backend, then opens the
 * image viewer. A second test checks that the CameraView camera type puts a CameraView into the
 * camera screen. The @After method clears the picture property and the WorkManager delegate, so
 * neither carries into later tests.
 */
package com.quanezo.BillionGraves.camera;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.otaliastudios.cameraview.CameraView;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.UI.Photos.Uploads;
import com.quanezo.BillionGraves.UI.Photos.ViewImageActivity;
import com.quanezo.BillionGraves.database.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePhotoTest {

    @After
    public void putTheLensBack() {
        // Clearing the property and removing the WorkManager delegate keep the picture and this
        // test's executor out of later tests.
        System.clearProperty("fotoapparat.image");
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void photoFromHomeIsStoredWithItsFixAndCemetery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location and camera permissions are granted before Home is launched.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The camera type is stored as the enum's ordinal, which selects the Fotoapparat camera.
        ActivityMethods.setValue("cameraType", Settings.CameraType.Fotoapparat.ordinal(), app);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the camera sees a picture that the run gives; Settings' automatic upload is on, on Wi-Fi
        File lens = new File(app.getCacheDir(), "lens.jpg");
        // A blank 320×240 JPEG is written to the cache, and the fotoapparat.image property points
        // the camera at it.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", lens);
        System.setProperty("fotoapparat.image", lens.getPath());
        Uploads.start(app);
        // Automatic upload on Wi-Fi is turned on, and the device is placed on Wi-Fi and charging.
        ActivityMethods.setValue("autoUploadWifi", true, app);
        Uploads.onWifiAndCharging(app);
        // WorkManager gets a delegate whose tasks run on one background thread, so the upload
        // worker actually runs during the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, ((App) app).getWorkManagerConfiguration(), new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));

        Activity home = LaunchAppTest.launch();
        home.findViewById(R.id.takePictures).performClick();
        // The take-pictures click only records an intent, so the camera screen is built from it.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Inside the stand-in's Cedar Hollow Cemetery (id 1), 4 m accuracy.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7766);
        fix.setLongitude(-111.8581);
        // The reading has 4 m accuracy and the current time, and it is pushed through the GPS
        // provider.
        fix.setAccuracy(4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Waits until the camera screen names the cemetery that contains the reading.
        until(() -> "Cedar Hollow Cemetery".equals(camera.cemeteryInfo.getText().toString()));

        // The media count is taken before the shot, so the test can check later that the photo
        // added exactly one entry.
        int media = media();
        camera.cameraButton.performClick();
        // The transcribe button becomes visible once the photo is taken, which is when the stored
        // image is read back.
        until(() -> camera.findViewById(R.id.transcribeButton).getVisibility() == View.VISIBLE);

        List<Image> images = Image.getAllImages(app);
        // The photo just taken is taken as the last image in the list.
        Image image = images.get(images.size() - 1);
        // Coordinates are compared within 1e-4 degrees of the reading.
        assertEquals(40.7766, image.getLat(), 1e-4);
        assertEquals(-111.8581, image.getLon(), 1e-4);
        assertEquals(1, image.getCemeteryId());
        assertEquals("headstone", image.getImageType());
        // The stored image file must exist and be non-empty.
        assertTrue(new File(image.getFileLocation()).length() > 0);

        // it becomes one media at the stand-in, through the worker, and the viewer shows it
        until(() -> new Image(image.getId(), app).isUploaded());
        Thread.sleep(500); // a second upload, had one started with the photo, lands within this
        // Exactly one media entry was added for the photo.
        assertEquals(media + 1, media());
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, ViewImageActivity.getIntent(image, app)).setup().get();
        // Waits until the viewer's image view has a drawable.
        until(() -> ((ImageView) viewer.findViewById(R.id.image)).getDrawable());
    }

    /**
     * Counts the backend's media entries while holding the data lock.
     */
    private static int media() {
        synchronized (AppTestRunner.backend().data()) {
            return AppTestRunner.backend().data().getAsJsonArray("media").size();
        }
    }

    @Test
    public void cameraViewTypeOpensTheCameraScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Storing the CameraView ordinal makes the camera screen use that camera library.
        ActivityMethods.setValue("cameraType", Settings.CameraType.CameraView.ordinal(), app);

        Activity home = LaunchAppTest.launch();
        home.findViewById(R.id.takePictures).performClick();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling the main looper lets posted work run, so the camera view has been added before
        // the wrapper's first child is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) camera.findViewById(R.id.surfaceWrapper)).getChildAt(0) instanceof CameraView);
    }
}
