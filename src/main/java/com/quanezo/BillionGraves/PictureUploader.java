/*
 * Uploads a user's selected grave images and videos one at a time, and tells registered listeners
 * how each upload starts, progresses, finishes or fails. uploadImages checks that no run is active
 * and the user is logged in, takes Wi-Fi and wake locks, and starts an Uploader task. Uploader
 * orders the images so that linked parent images go before the images that link to them, puts
 * videos after all images, and drives one continuation that steps through that sequence with
 * retries. Each image gets a media record from MediaService, then its file goes to S3, then the
 * server result is saved locally and any transcription is posted. Each video goes to a USB device,
 * a Wi-Fi sideloader or VideoService plus S3. The static uploading, uploadingImages,
 * uploadingVideos and canceled flags are shared state that the run sets and clears as it moves
 * along.
 */
package com.quanezo.BillionGraves;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.TimingLogger;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.quanezo.BillionGraves.UI.Intro.LoginDialog;
import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.database.DatabaseMethods;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.models.USBDevice;
import com.quanezo.BillionGraves.services.BGServerException;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.services.MediaService;
import com.quanezo.BillionGraves.services.TranscriptionService;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.services.VideoService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureUploader {
    /**
     * Tag that the TimingLogger in uploadImage logs its split times under.
     */
    private static String TAG = "PictureUploader";
    private boolean wifiSideloaderIsAvailable;

    public static final String TEMP_FILE_NAME = "temp.jpg";

    public static final int MAX_VIDEO_SIZE = 1920;
    public static final int MIN_VIDEO_SIZE = 1280;
    public static final int MAX_IMAGE_SIZE = 2048;

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static PictureUploader instance;
    /**
     * Set when a run starts and cleared when the continuation's sequence ends or the user cancels
     * the 503 dialog. uploadImages returns early while it is set, so only one run goes at a time.
     */
    public static boolean uploading = false;
    /**
     * Set when the continuation moves into the video part of the sequence, with uploadingImages
     * cleared at the same time.
     */
    public static boolean uploadingVideos = false;
    public static boolean uploadingImages = false;
    private UserService.UserLocalIp userLocalIpAddress = null;
    /**
     * A set, so adding the same listener twice still sends it each event only once.
     */
    private Set<ImageUploadListener> listeners = new HashSet<>();
    /**
     * Set by cancel and read only when next picks the following image. It is reset to false
     * whenever a run ends.
     */
    public static boolean canceled = false;
    private Handler mainHandler;

    public static ImageUploader getInstance() {
        return ImageUploader.Companion.getInstance();
    }

    public boolean isUploading(){
        return uploading;
    }

    public boolean isUploadingImages() {
        return uploadingImages;
    }

    public boolean isUploadingVideos() {
        return uploadingVideos;
    }

    public void addListener(ImageUploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageUploadListener listener) {
        listeners.remove(listener);
    }

    public void notifyStartListeners() {
        // Each notify method loops over an array copy, so a listener can add or remove listeners
        // inside its callback without breaking the loop.
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.imageUploadStarted();
        }
    }

    public void notifyFinishListeners() {
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.imageUploadFinished();
        }
    }

    private void notifyStartedUploadingListeners(DisplayImage image) {
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.startedUploadingImage(image);
        }
    }

    public void notifyFinishedUploadingListeners(DisplayImage image) {
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.finishedUploadingImage(image);
        }
    }

    public void notifyProgressUploadingListeners(DisplayImage image) {
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.progressUploadingImage(image);
        }
    }

    public void notifyFailedUploadingListeners(DisplayImage image, Throwable e) {
        for (ImageUploadListener listener : listeners.toArray(new ImageUploadListener[0])){
            listener.failedToUploadImage(image, e);
        }
    }

    /**
     * Run-level events (imageUploadStarted, imageUploadFinished) bracket the per-item events.
     * Videos are passed through the same per-item methods as DisplayImage.
     */
    public interface ImageUploadListener {
        void imageUploadStarted();

        void imageUploadFinished();

        void startedUploadingImage(DisplayImage image);

        void finishedUploadingImage(DisplayImage image);

        void progressUploadingImage(DisplayImage image);

        void failedToUploadImage(DisplayImage image, Throwable e);
    }

    /**
     * Each upload method ends by calling success to move to the next item or failed to let the
     * caller retry, ask the user, or skip.
     */
    public interface ImageUploadContinuation {
        void success();

        void failed(Throwable e);
    }

    /**
     * doInBackground builds the ordered image list off the main thread. onPostExecute runs on the
     * main thread and owns the whole chain, including releasing the locks it was given when the
     * chain ends.
     */
    public static class Uploader extends AsyncTask<DisplayImage, Void, List<Image>> {
        private final PictureUploader uploader;
        /**
         * Filled from the transcribeOwnImages setting. uploadImage sends its negation as
         * make_public.
         */
        private final boolean do14DayWindow;
        private final Context context;
        private final PowerManager.WakeLock wakeLock;
        private final WifiManager.WifiLock wifiLock;
        /**
         * Filled by doInBackground and read later by onPostExecute. The video list is never
         * returned, so onPostExecute reads it from this field.
         */
        private List<Image> imagesToUpload = new ArrayList<>();
        private List<Image> parentImages = new ArrayList<>();
        private List<Video> videosToUpload = new ArrayList<>();

        public Uploader(PictureUploader uploader, PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock, boolean do14DayWindow, Context context) {
            this.uploader = uploader;
            this.do14DayWindow = do14DayWindow;
            this.context = context;
            this.wakeLock = wakeLock;
            this.wifiLock = wifiLock;
        }

        @Override
        protected List<Image> doInBackground(DisplayImage... displayImages) {
            for (DisplayImage image : displayImages) {
                if (image instanceof Image) {
                    Image i = (Image)image;
                    // A positive link_id marks an image that links to another image. The linked
                    // image is looked up in ImageCollection and queued once as a parent if it is
                    // valid, even when the user did not select it.
                    if (i.getLink_id() > 0) {
                        Image parent = ImageCollection.getInstance().getImage(i.getLink_id());
                        if (parent != null && parent.validImage() && !parentImages.contains(parent)) {
                            parentImages.add(parent);
                        }
                    }
                    imagesToUpload.add(i);
                    // Loads the image's source here on the background thread, before toJson needs
                    // it during the upload.
                    i.getSourceFromDatabase();
                } else if (image instanceof Video) {
                    videosToUpload.add((Video)image);
                }
            }

            // A selected image that is also queued as a parent is taken out of the child list.
            // Image.equals compares ids.
            imagesToUpload.removeAll(parentImages);

            // Both lists are sorted in ascending id order. Parents
            // are then put ahead of every child so that a child's toJson can refer to an uploaded
            // parent.
            Collections.sort(parentImages, (image, t1) -> Long.compare(image.getId(), t1.getId()));
            Collections.sort(imagesToUpload, (image, t1) -> Long.compare(image.getId(), t1.getId()));

            // Move the parentImages to the beginning of the list.  The parents must upload first in case it's a parent to one of the uploading.
            imagesToUpload.addAll(0, parentImages);

            // Example: selected ids 7 (linked to 3), 3 and 5 give parents [3] and images [7,3,5].
            // removeAll leaves [7,5], sorting gives [5,7], and prepending the parents gives
            // [3,5,7].
            return imagesToUpload;
        }

        @Override
        protected void onPostExecute(List<Image> imagesToUpload) {
            super.onPostExecute(imagesToUpload);

            // index counts through one combined sequence, images first and then videos. With 3
            // images and 2 videos, index 0–2 are images, 3–4 map to videos 0–1 through index minus
            // image count, and 5 ends the run. tries counts retries of the current item.
            ImageUploadContinuation continuation = new ImageUploadContinuation() {
                private int index = 0;
                private int tries = 0;

                @Override
                public void success() {
                    // Reports the item that just finished. The same index arithmetic picks the
                    // video once the images are used up.
                    if (index < imagesToUpload.size()) {
                        uploader.notifyFinishedUploadingListeners(imagesToUpload.get(index));
                    } else if (index - imagesToUpload.size() < videosToUpload.size()) {
                        uploader.notifyFinishedUploadingListeners(videosToUpload.get(index - imagesToUpload.size()));
                    }
                    next();
                }

                @Override
                public void failed(Throwable e) {
                    // A server 503 does not count against tries. The user picks OK to retry the
                    // same item with no limit, or Cancel to end the whole run, clear every flag
                    // and release both locks.
                    if (e instanceof BGServerException && ((BGServerException) e).getResponseCode() == 503) {
                        ImageUploadContinuation pointer = this;
                        new MaterialDialog.Builder(context)
                            .backgroundColor(Color.WHITE)
                            .contentColor(Color.DKGRAY)
                            .titleColor(Color.DKGRAY)
                            .title(context.getString(R.string.upload_failed))
                            .content(context.getString(R.string.please_restart_billiongraves_uploader))
                            .neutralText(R.string.cancel)
                            .positiveText(R.string.ok)
                            .onPositive((materialDialog, dialogAction) -> {
                                tries++;
                                if (index < imagesToUpload.size()) {
                                    Image i = imagesToUpload.get(index);
                                    uploader.uploadImage(i, do14DayWindow, context, pointer);
                                } else if (index - imagesToUpload.size() < videosToUpload.size()) {
                                    Video v = videosToUpload.get(index - imagesToUpload.size());
                                    uploader.uploadVideo(v, do14DayWindow, context, pointer);
                                } else {
                                    next();
                                }
                            })
                            .onNeutral((materialDialog, dialogAction) -> {
                                uploading = false;
                                uploadingImages = false;
                                uploadingVideos = false;
                                canceled = false;
                                uploader.userLocalIpAddress = null;
                                uploader.notifyFinishListeners();
                                if (wakeLock.isHeld()) {
                                    wakeLock.release();
                                }
                                if (wifiLock != null && wifiLock.isHeld()) {
                                    wifiLock.release();
                                }
                            })
                            .show();
                    } else if (tries >= 4) {
                        if (index < imagesToUpload.size()) {
                            Image i = imagesToUpload.get(index);
                            uploader.notifyFailedUploadingListeners(i, e);
                        }
                        Toast.makeText(context,  "Upload Failed: Skipping image.", Toast.LENGTH_SHORT).show();
                        next();
                    } else {
                        // The first failure raises tries to 1 and shows 3 attempts left. The count
                        // then goes 2, 1, 0, and the next failure lands in the skip branch.
                        tries++;
                        Toast.makeText(context, "Upload Failed: Trying again. " + (4-tries), Toast.LENGTH_SHORT).show();
                        if (index < imagesToUpload.size()) {
                            Image i = imagesToUpload.get(index);
                            uploader.uploadImage(i, do14DayWindow, context, this);
                        } else if (index - imagesToUpload.size() < videosToUpload.size()) {
                            Video v = videosToUpload.get(index - imagesToUpload.size());
                            uploader.uploadVideo(v, do14DayWindow, context, this);
                        } else {
                            next();
                        }
                    }
                }

                // Moves to the following item and resets the retry count. When canceled is set
                // during the image part, the image branch is refused and the index is still below
                // the image count, so control falls through to the final branch and the run ends.
                private void next() {
                    index++;
                    tries = 0;
                    if (index < imagesToUpload.size() && !canceled) {
                        uploadingImages = true;
                        uploadingVideos = false;
                        Image i = imagesToUpload.get(index);
                        uploader.uploadImage(i, do14DayWindow, context, this);
                    } else if (index >= imagesToUpload.size() && index - imagesToUpload.size() < videosToUpload.size()) {
                        uploadingImages = false;
                        uploadingVideos = true;
                        Video v = videosToUpload.get(index - imagesToUpload.size());
                        uploader.uploadVideo(v, do14DayWindow, context, this);
                    } else {
                        // End of the run: clears the shared flags, tells the listeners, and
                        // releases the locks taken in uploadImages. Without these releases the CPU
                        // and Wi-Fi would stay held.
                        uploading = false;
                        uploadingImages = false;
                        uploadingVideos = false;
                        canceled = false;
                        uploader.notifyFinishListeners();
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (wifiLock != null && wifiLock.isHeld()) {
                            wifiLock.release();
                        }
                        if (App.app().getUsbStorageDeviceCollection().hasDevice()) {
                            // Records the space now used on the ready USB device after any
                            // sideloading. The callback ignores its result.
                            App.app().getUsbStorageDeviceCollection().getReadyDevice().saveDeviceSpaceUsed((exception, usbDevice) -> null);
                        }
                    }
                }
            };

            // Starts the chain at index 0. With no images, index 0 maps straight to video 0,
            // because the image count is zero.
            if (imagesToUpload != null && imagesToUpload.size() > 0) {
                uploadingImages = true;
                uploadingVideos = false;
                uploader.uploadImage(imagesToUpload.get(0), do14DayWindow, context, continuation);
            } else if (videosToUpload != null && videosToUpload.size() > 0) {
                uploadingImages = false;
                uploadingVideos = true;
                uploader.uploadVideo(videosToUpload.get(0), do14DayWindow, context, continuation);
            } else {
                // Nothing to upload: does the same cleanup as the end of next, so the locks and
                // flags do not stay held.
                uploading = false;
                uploadingImages = false;
                uploadingVideos = false;
                canceled = false;
                uploader.userLocalIpAddress = null;
                uploader.notifyFinishListeners();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (wifiLock != null && wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
        }
    }

    /**
     * Only sets the flag. The transfer in progress keeps going, and the flag is acted on when next
     * picks the following image.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Early returns for null or empty input, or for a run already in progress, happen before any
     * lock is taken or listener is notified. When the user is not logged in, a login dialog is
     * shown only if the context is a FragmentActivity, and nothing is uploaded.
     */
    public void uploadImages(List<DisplayImage> images, Context context) {
        if (images == null) {
            return;
        }
        if (images.size() == 0) {
            return;
        }
        if (uploading) {
            return;
        }

        userLocalIpAddress = null;

        mainHandler = new Handler(context.getMainLooper());

        if (!App.app().isLoggedIn()) {
            if (context instanceof FragmentActivity) {
                LoginDialog.showLoginDialog((FragmentActivity) context);
            }
            return;
        }

        // Set before the task starts, so a second call made while this one is still preparing is
        // turned away.
        uploading = true;
        canceled = false;

        // Defaults to true, which makes do14DayWindow true and sends make_public as false.
        boolean transcribeOwnImages = ActivityMethods.getValue("transcribeOwnImages", true, context);

        // Notify Listeners of Start of Upload
        notifyStartListeners();

        // Acquire the WifiLock
        WifiManager wm = (WifiManager) App.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Keeps the Wi-Fi radio fully active while files transfer. Uploader releases it when the
        // run ends.
        WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "BillionGraves:WifiLock");
        wifiLock.acquire();

        // Acquire the WakeLock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock with no timeout keeps the CPU running with the screen off, so the
        // continuation must release it on every ending path.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BillionGraves:WakeLock");
        wakeLock.acquire();

        // Push unuploaded sources to the server
        syncSupportingObjects(() -> {}, context);
        // syncSupportingObjects is given an empty callback, so the Uploader starts at once and
        // does not wait for the sources to reach the server.
        new Uploader(PictureUploader.this, wakeLock, wifiLock, transcribeOwnImages, context).execute(images.toArray(new DisplayImage[images.size()]));
    }

    /**
     * Steps: resolve the file, create the media record on the server (25% then 50%), send the file
     * to S3 (50–100%), save the server result locally, then post any transcription. Every ending
     * calls cb exactly once on the paths shown.
     */
    public void uploadImage(Image image, boolean do14DayWindow, Context context, ImageUploadContinuation cb) {
        TimingLogger timer = new TimingLogger(TAG, "uploadImage");
        image.setIsUploading(true);
        notifyStartedUploadingListeners(image);

        String path = image.getFileLocation();
        // The stored location may lack the extension, so ".jpg" is added to find the real file.
        // resizeImage does the same.
        if (!path.endsWith(".jpg")) {
            path += ".jpg";
        }
        File file = new File(path);
        // A missing file cannot be uploaded. The local record is deleted and success is reported,
        // so the chain moves on instead of retrying.
        if (!file.exists()) {
            image.delete(context);
            cb.success();
            return;
        }

        resizeImage(image, new ResizeImageCallback() {
            @Override
            public void success(File result) {
                // Cemetery media with a set cemetery id (neither -1 nor 0) is sent through
                // CemeteryService instead of the media post and S3 upload.
                if (image.getImageType() != null && image.getImageType().equals("cemetery_media") && image.getCemeteryId() != -1 && image.getCemeteryId() != 0) {
                    uploadCemeteryMedia(image, context, cb);
                } else {
                    image.setPercentUploaded(25L);
                    notifyProgressUploadingListeners(image);
                    timer.addSplit("resize");

                    JsonObject o = null;
                    try {
                        // Throws when the image links to a parent that has no server media yet.
                        // failed then counts it as a retry, which is why parents are ordered
                        // first.
                        o = image.toJson(context);
                    } catch (Image.ParentNotUploadedYetException e) {
                        cb.failed(e);
                        return;
                    }

                    Log.e("UPLOAD DATA", o.toString());
                    o.addProperty("make_public", !do14DayWindow);
                    JsonObject finalO = o;
                    MediaService.post(o, (e, media) -> {
                        timer.addSplit("create db media");
                        if (e == null && media != null) {
                            image.setPercentUploaded(50L);
                            // Every JSON property goes into the S3 object's user metadata as its
                            // JSON text, so string values keep their quotes.
                            Map<String, String> userMetadata = new HashMap<>();
                            for (Map.Entry<String, JsonElement> entry : finalO.entrySet()) {
                                userMetadata.put(entry.getKey(), entry.getValue().toString());
                            }

                            ObjectMetadata metadata = new ObjectMetadata();
                            metadata.setUserMetadata(userMetadata);
                            AmazonS3Client s3Client = new AmazonS3Client(App.app().getCredentialsProvider());
                            TransferUtility transferUtility = new TransferUtility(s3Client, App.app());
                            TransferObserver transferObserver;
                            try {
                                // The S3 object key is the media source path that the server
                                // returned for the new media record.
                                transferObserver = transferUtility.upload("images.media-uploads.example", media.getMediaSrc(), result, metadata);
                            } catch(Exception e2) {
                                cb.failed(e2);
                                return;
                            }
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // Only COMPLETED is acted on. Other states are ignored, and
                                    // transfer errors arrive through onError.
                                    switch (state) {
                                        case COMPLETED:
                                            timer.addSplit("upload");
                                            image.setIsUploading(false);
                                            saveImageResult(media, image, context, new SaveImageCallback() {
                                                @Override
                                                public void success() {
                                                    timer.addSplit("save changes");
                                                    // Attaches any transcription of this image to the
                                                    // new media id and posts it. success is reported
                                                    // whatever the post returns.
                                                    Transcription.getTranscriptionByImageId(image.getId(), transcription -> {
                                                        timer.addSplit("check transcription");
                                                        timer.dumpToLog();
                                                        if (transcription == null) {
                                                            cb.success();
                                                            return;
                                                        }
                                                        transcription.setMedia_id(image.getMediaId());
                                                        TranscriptionService.postTranscription(transcription, (ex, result1) -> {
                                                            cb.success();
                                                        }, context, context);
                                                    });
                                                }

                                                @Override
                                                public void failed(Throwable e) {
                                                    // The file is already on the server, so the
                                                    // upload is not repeated.
                                                    notifyFailedUploadingListeners(image, e);
                                                    cb.success();
                                                }
                                            });
                                            break;
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                    if (bytesTotal == 0) {
                                        return;
                                    }
                                    // The S3 transfer covers the second half of the progress bar
                                    image.setPercentUploaded(50 + (long)((float)bytesCurrent / (float)bytesTotal * 50L));
                                    notifyProgressUploadingListeners(image);
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    cb.failed(ex);
                                }
                            });
                        } else {
                            cb.failed(e);
                        }
                    }, context, PictureUploader.this);
                }
            }

            @Override
            public void failed(Throwable e) {
                cb.failed(e);
            }
        });
    }

    /**
     * Chooses a video route in this order: a connected USB storage device, then an available Wi-Fi
     * sideloader, then a direct upload to the server. The direct route takes no do14DayWindow.
     */
    private void uploadVideo(Video video, boolean do14DayWindow, Context context, ImageUploadContinuation cb) {
        if (App.app().getUsbStorageDeviceCollection().hasDevice()) {
            usbDeviceSideloadVideo(video, do14DayWindow, context, cb);
        } else if (App.app().getWifiUploader().isAvailable()) {
            wifiSideloadVideo(video, do14DayWindow, context, cb);
        } else {
            uploadVideo(video, context, cb);
        }
    }

    /**
     * Writes the video file, then a JSON file named after it with "mp4" replaced by "json". After
     * that it marks the video uploaded at 100% and saves it locally before reporting success.
     */
    private void usbDeviceSideloadVideo(Video video, boolean do14DayWindow, Context context, ImageUploadContinuation cb) {
        USBDevice device = App.app().getUsbStorageDeviceCollection().getReadyDevice();

        device.saveFile(video.getFile(), () -> {
            // Then save the json file to the usb drive
            device.saveFile(video.getJsonData(), video.getFileName().replace("mp4", "json"), () -> {
                video.setUploaded(true);
                video.setIsUploading(false);
                video.setPercentUploaded(100L);
                new Video.SaveVideo(video1 -> cb.success()).execute(video);
                return null;
            });
            return null;
        });
    }

    /**
     * Any sideloader error is reported as a 503, so the continuation asks the user to restart the
     * uploader instead of retrying quietly.
     */
    private void wifiSideloadVideo(Video video, boolean do14DayWindow, Context context, ImageUploadContinuation cb) {
        video.setIsUploading(true);
        App.app().getWifiUploader().upload(video, do14DayWindow, context, video1 -> {
            notifyProgressUploadingListeners(video1);
            return null;
        }, e -> {
            if (e != null) {
                cb.failed(new BGServerException(503, "Video Service Not Available"));
            } else {
                cb.success();
            }
            return null;
        });
    }

    /**
     * The server first returns the source paths and id for the video. These are saved locally at
     * 33% before the S3 upload starts, so the upload uses the stored paths. Any failure is turned
     * into a 400, which follows the normal retry count.
     */
    private void uploadVideo(Video video, Context context, ImageUploadContinuation cb) {
        VideoService.create(video, (e, result) -> {
            if (e == null && result != null) {
                video.setVideo_src(result.getVideo_src());
                video.setMeta_src(result.getMeta_src());
                video.setVideoId(result.getVideoId());
                video.setPercentUploaded(33L);
                new Video.SaveVideo(video1 -> {
                    uploadVideoToS3(video, context, cb);
                }).execute(video);
            } else {
                cb.failed(new BGServerException(400, "Failed to save video"));
            }
        }, context, this);
    }

    /**
     * Video.UploadVideo reports progress as a float percent, which is cut down to a whole number.
     * When it finishes, the video is marked uploaded and saved before cb.success is called.
     */
    private void uploadVideoToS3(Video video, Context context, ImageUploadContinuation cb) {
        Video.UploadVideo s3Uploader = new Video.UploadVideo(video, new Video.UploadVideo.UploadVideoListener() {
            @Override
            public void progress(Video video1, float percent) {
                video1.setPercentUploaded((long) percent);
                notifyProgressUploadingListeners(video1);
            }

            @Override
            public void finishedUploadingVideo(Video video1) {
                video1.setIsUploading(false);
                video1.setUploaded(true);
                new Video.SaveVideo(video2 -> cb.success()).execute(video1);
            }

            @Override
            public void errorUploadingVideo(Exception exception) {
                cb.failed(exception);
            }
        });
        s3Uploader.execute();
    }

    /**
     * Follows the same route as an image after the file transfer, except that CemeteryService
     * creates the media. There is no S3 step and no timing log.
     */
    final void uploadCemeteryMedia(Image image, Context context, ImageUploadContinuation cb) {
        CemeteryService.addCemeteryMedia(image, (e, media) -> {
            if (e == null && media != null) {
                image.setIsUploading(false);
                saveImageResult(media, image, context, new SaveImageCallback() {
                    @Override
                    public void success() {
                        Transcription.getTranscriptionByImageId(image.getId(), transcription -> {
                            if (transcription == null) {
                                cb.success();
                                return;
                            }
                            transcription.setMedia_id(image.getMediaId());
                            TranscriptionService.postTranscription(transcription, (ex, result) -> cb.success(), context, context);
                        });
                    }

                    @Override
                    public void failed(Throwable e) {
                        // The media is already on the server, so the upload is not repeated.
                        notifyFailedUploadingListeners(image, e);
                        // Reported as success so the chain goes on.
                        cb.success();
                    }
                });
            } else {
                cb.failed(e);
            }
        }, context, this);
    }

    private interface SyncSupportingObjectsCallback {
        void cb();
    }

    /**
     * Fetches sources not yet on the server and saves them one after another, calling cb after the
     * last one. With no sources it returns without calling cb.
     */
    private void syncSupportingObjects(SyncSupportingObjectsCallback cb, Context context) {
        Source.getUnUploadedSources(new Source.SourcesCallback() {
            FutureCallback<Source> callback;

            @Override
            public void cb(List<Source> sources) {
                if (sources == null || sources.size() <= 0) {
                    return;
                }
                Source s = sources.get(0);
                // Saves the sources one after another
                callback = new FutureCallback<Source>() {
                    // Counts the sources saved so far. It moves ahead even when a save fails, so a
                    // failed source does not stop the rest.
                    int index = 0;

                    @Override
                    public void onCompleted(Exception e, Source result) {
                        index++;
                        if (index < sources.size()) {
                            // The callback is stored in a field so it can pass itself along to the
                            // next save.
                            sources.get(index).saveToServer(callback, context, PictureUploader.this);
                        } else {
                            cb.cb();
                        }
                    }
                };
                s.saveToServer(callback, context, PictureUploader.this);
            }
        });
    }

    interface ResizeImageCallback {
        void success(File result);

        void failed(Throwable e);
    }

    /**
     * Does no resizing. It resolves the .jpg file on a background thread and always reports
     * success with that file.
     */
    private void resizeImage(Image image, ResizeImageCallback cb) {
        AsyncTask<Image, Void, File> resizeTask = new AsyncTask<Image, Void, File>() {
            @Override
            protected File doInBackground(Image... images) {
                String path = image.getFileLocation();
                if (!path.endsWith(".jpg")) {
                    path += ".jpg";
                }
                File result = new File(path);
                return result;
            }

            @Override
            protected void onPostExecute(File file) {
                cb.success(file);
            }
        };
        resizeTask.execute(image);
    }

    interface SaveImageCallback {
        void success();

        void failed(Throwable e);
    }

    /**
     * Copies the server's media fields onto the local image, marks it uploaded and saves it. It
     * then passes the new media id to DatabaseMethods.updateLinkedImage when there is one, and
     * deletes the local copy if the delete-after-upload setting is on.
     */
    final void saveImageResult(Media media, Image image, Context context, SaveImageCallback cb) {
        AsyncTask<Void, Void, Void> saveTask =  new AsyncTask<Void, Void, Void>() {
            Exception e;
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    image.setMedia_src_thumb(media.getMediaSrcThumb());
                    image.setUpdated_at(media.getCreatedAt());
                    image.setCemeteryName(media.getCemeteryName());
                    // The cemetery id is parsed whether or not it is present. A null or
                    // non-numeric id throws NumberFormatException, which is caught below and
                    // reported through failed.
                    image.setCemeteryId(Integer.parseInt(media.getCemeteryId()));
                    if (media.getMediaId() != null) {
                        image.setMediaId(Integer.parseInt(media.getMediaId()));
                    }
                    image.setUploaded(true);
                    image.save(context);

                    if (media.getMediaId() != null) {
                        DatabaseMethods.updateLinkedImage(DatabaseMethods.getDatabase(App.app()), image.getId(), Integer.parseInt(media.getMediaId()));
                    }

                    if (Settings.getDeleteAfterUpload(context)) {
                        image.delete(context);
                    }
                } catch (Exception e) {
                    // The exception is kept in a field because doInBackground runs off the main
                    // thread. onPostExecute reports it on the main thread instead.
                    this.e = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (e == null) {
                    cb.success();
                } else {
                    cb.failed(e);
                }
            }
        };
        saveTask.execute();
    }
}
