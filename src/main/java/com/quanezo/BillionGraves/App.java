/*
 * Sets up the whole app process when Android starts it: onCreate fixes the process-wide static
 * instance, sets up Firebase, the backend services, the shared ImageLoader and the USB, Wi-Fi and
 * worker-observer helpers, and the other classes reach them through app(). The class also builds
 * S3 clients for two stores: an image store chosen by a build flag, and a video store on a
 * path-style, S3-compatible endpoint. Each store's credentials provider is built lazily from key
 * parts joined from three utility classes. Every built-in host can be redirected to one server
 * with the backend.host system property.
 */
package com.quanezo.BillionGraves;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quanezo.BillionGraves.collections.ImageWorkerObserver;
import com.quanezo.BillionGraves.collections.USBStorageDeviceCollection;
import com.quanezo.BillionGraves.collections.VideoWorkerObserver;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.CustomImageDownloader;
import com.quanezo.BillionGraves.services.WifiUploader;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.util.NotificationUtilsKt;
import com.quanezo.BillionGraves.util.ObjectUtils;
import com.quanezo.BillionGraves.util.PersistenceUtils;
import com.quanezo.BillionGraves.util.StringUtils;

import java.io.File;
import java.util.concurrent.Executors;

public class App extends MultiDexApplication implements CameraXConfig.Provider, Configuration.Provider {

    /**
     * Null until onCreate assigns it, so app() returns null if called before the Application is
     * created.
     */
    private static App app;
    /**
     * Taken from the build flag, which is false in the release BuildConfig, so getImageBucket
     * returns BG_S3_BUCKET there.
     */
    public static final boolean USE_PRIVATE_SERVER = BuildConfig.USE_DEV;
    /**
     * Fixed at true, so getVideoBucket returns BG_MINIO_VIDEO_BUCKET and BG_S3_VIDEO_BUCKET is
     * never chosen.
     */
    public static final boolean USE_PRIVATE_SERVER_VIDEO = true;
    public static final String BG_S3_BUCKET = "images.memorial-app.example";
    public static final String BG_S3_ENDPOINT = host("https://images.memorial-app.example");
    public static final String BG_MINIO_ENDPOINT = host("https://media.memorial-app.example");
    public static final String BG_MINIO_BUCKET = "bg.images";
    public static final String BG_MINIO_VIDEO_BUCKET = "bg.video";
    public static final String BG_S3_PROTOCOL = "s3";
    public static final String BG_MINIO_PROTOCOL = "s3";
    public static final String BG_S3_VIDEO_BUCKET = "bg-video-archive";
    public static final String BASE_URL = host("https://memorial-app.example");

    /** The system property backend.host (e.g. http://127.0.0.1:8080) points every backend host at one server. */
    public static String host(String given) {
        // When the property is unset the given URL is returned unchanged. Passing null, as
        // getS3Client does, yields just the property value or null.
        return System.getProperty("backend.host", given);
    }

    private USBStorageDeviceCollection usbStorageDevices;
    private WifiUploader wifiUploader;
    private ImageWorkerObserver imageWorkerObserver;
    private VideoWorkerObserver videoWorkerObserver;
    private AWSCredentialsProvider awsCredentialsProvider;

    private AWSCredentialsProvider awsVideoCredentialsProvider;

    public Cemetery mostRecentCemetery;

    @Override
    public void onCreate() {
        super.onCreate();

        fixGoogleMapsBug();

        // Assigned before any call to App.app() below, since the inside_mode setting and the
        // ImageLoader setup read it. fixGoogleMapsBug runs earlier and must not use App.app().
        app = this;

        FirebaseApp.initializeApp(this);

        PersistenceUtils.setSharedPreferencesKey("BG_CACHE");
        // Passes the user id stored at startup, which is null when no user is saved.
        BaseService.setupServices(BASE_URL, getUserId_2());
        // Resets inside_mode to false on every process start, so it never carries over from an
        // earlier run.
        ActivityMethods.setValue("inside_mode", false, App.app());
        File cacheDir = StorageUtils.getCacheDirectory(this);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config;
        // The memory cache holds 2 × 1024 × 1024 = 2,097,152 bytes. RGB_565 bitmaps take 2 bytes
        // per pixel, so about one million pixels fit before least-recently-used entries are
        // dropped.
        config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .threadPoolSize(3)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new CustomImageDownloader(App.app()))
                .build();
        ImageLoader.getInstance().init(config);

        usbStorageDevices = new USBStorageDeviceCollection(this);

        wifiUploader = new WifiUploader();

        imageWorkerObserver = new ImageWorkerObserver();
        videoWorkerObserver = new VideoWorkerObserver();

        NotificationUtilsKt.createImageUploadBubbleChannel(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dex files in its attachBaseContext, so this
        // super call must stay.
        super.attachBaseContext(base);
    }

    public String getUserId_2() {
        int val = ActivityMethods.getValue("user_id", -1, this);
        // A stored 42 becomes "42", while the default -1 means no user and returns null.
        return val == -1 ? null : "" + val;
    }

    public boolean isLoggedIn() {
        // True only when a user_id other than -1 is stored.
        return app().getUserId_2() != null && !app().getUserId_2().equals("-1");
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        // Built on the first call and reused afterwards, so the key parts are joined only once per
        // process.
        if (awsCredentialsProvider == null) {
            AWSCredentials creds = new BasicAWSCredentials(awsAccessKeyId(), awsAccessKeySecret());
            awsCredentialsProvider = new StaticCredentialsProvider(creds);
        }
        return awsCredentialsProvider;
    }

    public AWSCredentialsProvider getVideoCredentialsProvider() {
        if (awsVideoCredentialsProvider == null) {
            AWSCredentials creds = new BasicAWSCredentials(minioAccessKeyId(), minioAccessKeySecret());
            awsVideoCredentialsProvider = new StaticCredentialsProvider(creds);
        }
        return awsVideoCredentialsProvider;
    }

    /**
     * Returns a new client on each call, but all of them share the cached video credentials
     * provider.
     */
    public AmazonS3Client getVideoS3Client() {
        final ClientConfiguration config = new ClientConfiguration();

        final S3ClientOptions clientOptions = S3ClientOptions.builder()
                .setPathStyleAccess(true)
                .setPayloadSigningEnabled(true)
                .build();
        // Forces Signature Version 4 request signing. us-east-1 below is the region used in that
        // signature.
        config.setSignerOverride("AWSS3V4SignerType");

        AmazonS3Client client = new AmazonS3Client(getVideoCredentialsProvider(), Region.getRegion(Regions.US_EAST_1));
        client.setEndpoint(BG_MINIO_ENDPOINT);
        client.setS3ClientOptions(clientOptions);
        client.setConfiguration(config);

        return client;
    }

    public AmazonS3Client getS3Client() {
        AmazonS3Client client = new AmazonS3Client(getCredentialsProvider());
        // Only when backend.host is set is the endpoint replaced; host(null) then returns that
        // property. Otherwise the SDK's default endpoint stays in place.
        if (System.getProperty("backend.host") != null) {
            client.setEndpoint(host(null));
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return client;
    }

    public static App app() {
        return app;
    }

    public USBStorageDeviceCollection getUsbStorageDeviceCollection() {
        return usbStorageDevices;
    }

    public String getImageBucket() {
        if (App.USE_PRIVATE_SERVER)
            return BG_MINIO_BUCKET;
        else
            return BG_S3_BUCKET;
    }

    public String getVideoBucket() {
        if (App.USE_PRIVATE_SERVER_VIDEO)
            return BG_MINIO_VIDEO_BUCKET;
        else
            return BG_S3_VIDEO_BUCKET;
    }

    // Credentials are assembled from parts kept in separate classes
    public static String awsAccessKeyId() {
        // The three parts are joined in a fixed order, and changing the order or any part changes
        // the key that is sent.
        return StringUtils.awsAccessKeyId() + DeviceMethods.awsAccessKeyId() + ObjectUtils.awsAccessKeyId();
    }

    public static String awsAccessKeySecret() {
        return StringUtils.awsAccessKeySecret() + DeviceMethods.awsAccessKeySecret() + ObjectUtils.awsAccessKeySecret();
    }

    /**
     * Joined the same way as the image keys, but used only by getVideoCredentialsProvider for the
     * video store.
     */
    public static String minioAccessKeyId() {
        return StringUtils.minioAccessKeyId() + DeviceMethods.minioAccessKeyId() + ObjectUtils.minioAccessKeyId();
    }

    public static String minioAccessKeySecret() {
        return StringUtils.minioAccessKeySecret() + DeviceMethods.minioAccessKeySecret() + ObjectUtils.minioAccessKeySecret();
    }

    public ImageWorkerObserver getImageWorkerObserver() {
        return imageWorkerObserver;
    }

    public VideoWorkerObserver getVideoWorkerObserver() {
        return videoWorkerObserver;
    }

    public WifiUploader getWifiUploader() {
        return wifiUploader;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // Supplies the Camera2-based CameraX backend whenever CameraX initializes through this
        // provider.
        return Camera2Config.defaultConfig();
    }

    // Deletes Google Maps data files once, remembered by a preference flag
    private void fixGoogleMapsBug() {
        try {
            SharedPreferences preferences = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            // The flag is written whether or not the files existed, and the result of each delete
            // is ignored, so this runs at most once per install.
            if (!preferences.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParameters = new File(getFilesDir(), "SavedClientParameters.data.cs");
                // The third file name ends with the package name, so it differs for each
                // application id.
                File corruptedServerControlledParametersManager = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                corruptedZoomTables.delete();
                corruptedSavedClientParameters.delete();
                corruptedServerControlledParametersManager.delete();
                preferences.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // suppress any errors here
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager uses this configuration when it initializes itself on demand. Its jobs run
        // on a fixed pool of two threads, so at most two run at once.
        return new Configuration.Builder()
                .setExecutor(Executors.newFixedThreadPool(2))
                .build();
    }
}
