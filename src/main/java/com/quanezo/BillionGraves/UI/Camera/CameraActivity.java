/*
 * Runs the capture screen for headstone, grave, request, cemetery and source photos, and for
 * GPS-tagged video. Each static getStartIntent variant packs extras that onCreate reads back into
 * fields such as imageType, cemetery, record, request, purchase, collection and source. onStart
 * builds the camera surface chosen in Settings and starts location updates. Location callbacks
 * then refresh the accuracy rating, the camera button, the map and the nearest cemetery fetched
 * from the server, and takePicture is gated on that rating. A captured photo either goes to an
 * accept/retake preview or straight to SavePhotoTask, whose callback finishSavePicture updates the
 * last-image controls. Video is split into one-minute segments, and each segment carries its own
 * GPS lock list to SaveVideoTask.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.koushikdutta.ion.Response;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.HeadstoneRecognizer;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;
import com.quanezo.BillionGraves.UI.BaseActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryResult;
import com.quanezo.BillionGraves.UI.Photos.PhotosActivity;
import com.quanezo.BillionGraves.UI.Transcribe.TranscribeActivity;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.Collection;
import com.quanezo.BillionGraves.models.GpsVideoLock;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.models.Record;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.CalendarUtils;
import com.quanezo.BillionGraves.util.CameraMethods;
import com.quanezo.BillionGraves.util.CompassSensorManager;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.util.LocationUtils;
import com.quanezo.BillionGraves.util.TimedUpdater;
import com.quanezo.BillionGraves.views.PinchGestureLayout;
import com.quanezo.BillionGraves.views.ScrollGestureLayout;
import com.quanezo.BillionGraves.views.TapGestureLayout;
import com.quanezo.BillionGraves.workers.ImageUploadScheduler;
import com.quanezo.BillionGraves.workers.VideoUploadScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * Serves as its own location listener, camera and video surface listener, cemetery list adapter
 * delegate and map-ready callback. The surfaces, the location manager, the list adapter and the
 * map therefore all call back into this one instance.
 */
public class CameraActivity extends BaseActivity implements
    LocationListener,
    CameraSurfaceListener,
    VideoSurfaceListener,
    CustomViewAdapterDelegate<Cemetery>,
    OnMapReadyCallback
{
    /**
     * The view fields below are filled by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    FrameLayout         surfaceWrapper;
    IconicsImageView    exit;
    IconicsImageView    link;
    ImageView           lastImageIcon;
    public ImageView    cameraButton;
    ImageView           preview;
    ProgressBar         spinner;
    TextView            gpsAccuracy;
    public TextView     cemeteryInfo;
    View                flash;
    View                acceptPreviewWrapper;
    IconicsImageView    transcribeButton;

    View                lowMemoryCard;
    View                memoryWarning;
    TapGestureLayout    tapGesture;
    PinchGestureLayout  pinchGesture;
    ScrollGestureLayout scrollGesture;
    FocusTapView        tapView;
    IconicsImageView    moreButton;
    IconicsImageView    flashButton;
    IconicsImageView    focusButton;

    View                cemeteriesView;
    ListView            cemeteriesList;

    /**
     * Set to null in onCreate when the map is not shown, which is why every forwarded map
     * lifecycle call checks it first.
     */
    CameraCemeteryMap   map;

    SwitchCompat        videoToggle;
    View                videoToggleIcon;

    View                cameraToggleIcon;

    TextView            videoTimerTextView;

    View                debugView;
    TextView            debugText1;

    EqualizerView       bounceEqualizer;

    View                hintView;
    TextView            hintText;
    TextView            hintNumber;


    public static final String GOTO_SETTINGS = "GOTO_SETTINGS";

    public static final String IMAGE_TAKEN = "image_taken";
    public static final int CAMERA_TYPE_HEADSTONE = 0;
    public static final int CAMERA_TYPE_GRAVE = 1;
    public static final int CAMERA_TYPE_REQUEST = 2;
    public static final int CAMERA_TYPE_HEADSTONE_CEMETERY = 3;
    public static final int CAMERA_TYPE_CEMETERY_MEDIA = 4;
    public static final int CAMERA_TYPE_SERVICE_REQUEST = 5;
    public static final int CAMERA_TYPE_SUPPORTING_RECORD = 6;
    private static final float MAP_ZOOM_LEVEL = 18.0f;
    /**
     * Length of one video segment in milliseconds. Once a recording has run 60000 ms (one minute),
     * the timer task splits it through restartRecording.
     */
    private static final int RESTART_VIDEO_INTERVAL = 60000;
    private static final String TAG="CameraActivity";

    // Request code for location permission request.
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 10;
    private static final int PERMISSIONS_REQUEST_CAMERA = 11;
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 12;
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 12;

    private String                      imageType;
    private CameraGoogleAPIsLocationManager locationManager;
    private BounceDetectionManager      bounceDetectionManager;
    private HeadstoneRecognizer         recognizer;
    private TextRecognizer              textRecognizer;
    private CameraSurface               cameraSurface;
    private VideoSurface                videoSurface=null;

    /**
     * Starts at VeryBad so that capture is blocked until a usable fix arrives. onCreate raises it
     * to VeryGood for collections that do not use GPS, and setAccuracy replaces it on each
     * accepted location.
     */
    public CameraAccuracy               locationAccuracy = CameraAccuracy.VeryBad;
    private Location                    location;
    /**
     * -1 means no photo has been saved in this session. In that state transcribe does nothing and
     * showVideoMode keeps the link and transcribe buttons hidden.
     */
    private int                         lastImageId = -1;
    private Cemetery                    cemetery;
    private Collection                  collection;
    private List<Cemetery>              cemeteries;
    private CustomViewAdapter<CemeteryResult, Cemetery>
                                        cemeteriesAdapter;
    private SlideUp                     cemeteriesSlideUp;
    private AbsRecord                   record;
    private RecordRequest               request;
    private PortalPurchase              purchase;
    /**
     * When true, the next saved photo is given lastImageId as its link; finishSavePicture turns it
     * back off after every save.
     */
    private boolean                     linkLastImage = false;
    /**
     * Blocks a second photo capture while one is in flight. It is set in takePicture and cleared
     * by finishSavePicture, retakeImage or onCameraError.
     */
    public boolean                      isTakingPicture = false;
    private boolean                     insideMode;
    private boolean                     finishWithImage = false;
    private int                         secondaryCameraKey;
    private Future<Response<List<Cemetery>>> cemeteryRequest;
    private Timer                       videoTimer;
    private boolean                     continueVideo;
    private boolean                     hasEnoughSpace = true;
    private TimedUpdater.TimedTask      cemeteryUpdateTask;
    private TimedUpdater.TimedTask      currentCemeteryUpdateTask;
    private boolean                     hasDefaultCemetery = false; // if they specifically select a cemetery, we must always use that cemetery

    public AlphaAnimation               flashAnimation;

    private SavePhotoTask               savePhotoTask;
    private SaveVideoTask               saveVideoTask;
    /**
     * Holds the captured image bytes while the accept/retake preview is shown; useImage saves them
     * and retakeImage drops them.
     */
    private byte[]                      data;
    /**
     * Decoded copy of data used only for the preview; it is recycled when the preview closes
     * through either button.
     */
    private Bitmap                      previewBitmap;
    private MediaActionSound            mediaActionSound;
    /**
     * Set only by a tap-to-focus in onTouchEvent, so onFocus gives feedback for taps but not for
     * the centred focus from toggleFocusMode.
     */
    private boolean                     waitingForFocus=false;
    private Handler                     mUiHandler;
    private CompassSensorManager        compassSensorManager;
    private boolean                     requireCemetery=false;

    private Vibrator vibrator;

    /**
     * Locks for the segment being recorded now: one taken at start, plus one for each location
     * accepted while recording.
     */
    private List<GpsVideoLock> gpsVideoLocks;
    /**
     * The finished segment's list, kept for onVideoSaved while gpsVideoLocks already fills for the
     * next segment.
     */
    private List<GpsVideoLock> savingGpsVideoLocks;

    private boolean isVideoMode = false;
    private boolean isRecordingVideo = false;

    private Calendar videoStartTime;
    private Calendar videoEndTime;

    private TimerTask videoTimerTask;
    private ValueAnimator videoTextAnimator;

    private boolean useOldCamera;

    private Source source;
    private boolean hasShownNotInCemeteryDialog = false;


    private GoogleMap googleMap;

    /**
     * Headstone capture with no preset cemetery, so the cemetery comes from inside mode, the
     * server lookup or a list pick.
     */
    public static Intent getStartIntent(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("imageType", "headstone");
        return intent;
    }



    public static Intent getStartIntent(Collection collection, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("collection", collection);
        intent.putExtra("imageType", "supporting_record");
        return intent;
    }

    public static Intent getStartIntent(AbsRecord record, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("record", record);
        // the server regards as grave photo, client records as supporting photo
        intent.putExtra("imageType", "grave");
        return intent;
    }

    public static Intent getStartIntent(RecordRequest request, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("imageType", "photo_request");
        return intent;
    }

    /**
     * Presets the cemetery and sets hasDefaultCemetery, which stops getCemeteryFromServer from
     * replacing it.
     */
    public static Intent getStartIntent(Cemetery cemetery, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("cemetery", cemetery);
        intent.putExtra("hasDefaultCemetery", true);
        intent.putExtra("imageType", "headstone");
        return intent;
    }

    /**
     * requireCemetery makes takePicture refuse photos while no cemetery is set; onCreate also
     * leaves the map out for this image type.
     */
    public static Intent getStartIntentForCemeteryMedia(Cemetery cemetery, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("cemetery", cemetery);
        intent.putExtra("hasDefaultCemetery", true);
        intent.putExtra("imageType", "cemetery_media");
        intent.putExtra("requireCemetery", true);
        return intent;
    }

    /**
     * Like the variant above but with no preset cemetery, so a cemetery must be found from
     * location or picked from the list before any photo is taken.
     */
    public static Intent getStartIntentForCemeteryMedia(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("imageType", "cemetery_media");
        intent.putExtra("requireCemetery", true);
        return intent;
    }


    public static Intent getStartIntentForSourceMedia(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("imageType", "source_media");
        return intent;
    }

    /**
     * With a cemetery, it behaves like a preset-cemetery capture; without one, it sets the
     * noCemetery flag instead.
     */
    public static Intent getStartIntentForSupportingRecordMedia(Source source, Cemetery cemetery, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("imageType", "supporting_record");
        intent.putExtra("source", source);
        if (cemetery != null) {
            intent.putExtra("cemetery", cemetery);
            intent.putExtra("hasDefaultCemetery", true);
        } else {
            intent.putExtra("noCemetery", true);
        }
        return intent;
    }

    public static Intent getStartIntent(PortalPurchase purchase, AbsRecord record, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("purchase", purchase);
        intent.putExtra("record", record);
        intent.putExtra("imageType", "service_request");
        return intent;
    }

    /**
     * Order matters here. ButterKnife.inject has to follow setContentView and come before any view
     * field is touched, because setupCemeteryView, the list adapter, the map and the video toggle
     * all use injected views. Permissions are only requested here; the camera surface itself is
     * built in onStart or when the camera permission is granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermissions();

        setContentView(R.layout.camera_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.inject(this);

        if (DeviceMethods.isDebug()) {
            debugView.setVisibility(View.VISIBLE);
        }

        hasEnoughSpace = DeviceMethods.hasEnoughSpace();

        insideMode = ActivityMethods.getValue("inside_mode", false, this);
        useOldCamera = ActivityMethods.getValue("useOldCamera", false, this);

        cemetery = (Cemetery)getIntent().getSerializableExtra("cemetery");
        hasDefaultCemetery = getIntent().getBooleanExtra("hasDefaultCemetery", false);
        // In inside mode, when the intent carries no cemetery, the most recent cemetery held by
        // App is reused.
        if (insideMode && cemetery == null) {
            cemetery = App.app().mostRecentCemetery;
        }
        record = (AbsRecord)getIntent().getSerializableExtra("record");
        request = (RecordRequest)getIntent().getSerializableExtra("request");
        purchase = (PortalPurchase)getIntent().getSerializableExtra("purchase");

        imageType = getIntent().getStringExtra("imageType");
        // An intent without imageType is treated as a headstone capture.
        if (imageType == null) imageType = "headstone";

        collection = (Collection)getIntent().getSerializableExtra("collection");

        if (!useGPS()) {
            locationAccuracy = CameraAccuracy.VeryGood; // don't need GPS if this is not a cemetery collection
        }
        source = (Source)getIntent().getSerializableExtra("source");

        locationManager = new CameraGoogleAPIsLocationManager(this, this);

        // Feeds the equalizer view with the bounce percentage. The detector only runs between the
        // start and stop of a recording in takePicture.
        bounceDetectionManager = new BounceDetectionManager(this, new BounceDetectionManagerListener() {
            @Override
            public void bounceValueChanged(final double percent) {
                bounceEqualizer.setPercent(percent);
            }
        });

        // The default -1 matches no Android key code, so onKeyDown takes a picture on this key
        // only after a key has been saved in settings.
        secondaryCameraKey = ActivityMethods.getValue("secondaryCameraButton", -1, this);

        // get_picture makes finishSavePicture return the new image id in the activity result and
        // close the screen.
        finishWithImage = getIntent().getBooleanExtra("get_picture", false);

        requireCemetery = getIntent().getBooleanExtra("requireCemetery", false);

        // Periodic refreshes: the nearby cemetery list every 300000 ms (five minutes) and the
        // current cemetery every 60000 ms (one minute).
        cemeteryUpdateTask = new TimedUpdater.TimedTask(this::getCemeteryFromServer, new Handler(), 300000);
        currentCemeteryUpdateTask = new TimedUpdater.TimedTask(this::getCurrentCemetery, new Handler(), 60000);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        // No location exists yet at this point. A preset cemetery's name is therefore forced
        // visible only when hasDefaultCemetery is true; otherwise visibility depends on
        // cemetery.isInside.
        setupCemeteryView(hasDefaultCemetery);

        pinchGesture.enable(true);
        tapGesture.enable(true);

        mUiHandler = new Handler(Looper.getMainLooper());

        cemeteriesSlideUp = new SlideUpBuilder(cemeteriesView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .build();

        cemeteriesAdapter = new CustomViewAdapter<>(R.layout.cemetery_result, this, CemeteryResult.class, this);
        cemeteriesList.setAdapter(cemeteriesAdapter);

        // The map is skipped in low power mode and for supporting-record and cemetery-media
        // captures. In that case its view is removed from the parent and the field is nulled.
        boolean showMap = !ActivityMethods.getValue("lowPowerMode", false, this) && !isSupportingRecord() && !isCemeteryMedia();
        if (showMap) {
            map.onCreate(savedInstanceState);
            map.getMapAsync(this);
        } else {
            ((ViewGroup)map.getParent()).removeView(map);
            map = null;
        }

        // Every branch sets the toggle checked, which showVideoMode reads as photo mode. The
        // toggle and its two icons are shown only when video is permitted and the saved camera
        // type supports it. In that case the last-image thumbnail's bottom margin is also set to
        // 50 dp to leave room.
        if (Settings.getHasVideoPermission(false, this)) {
            if (Settings.getCameraType(this).supportsVideo(this)) {
                videoToggle.setChecked(true);
                videoToggle.setVisibility(View.VISIBLE);
                videoToggleIcon.setVisibility(View.VISIBLE);
                cameraToggleIcon.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)lastImageIcon.getLayoutParams();
                int dipValue = 50;
                lp.bottomMargin = DeviceMethods.dipToPixels(dipValue, this);
                lastImageIcon.setLayoutParams(lp);

            } else {
                videoToggle.setChecked(true);
                videoToggle.setVisibility(View.GONE);
                videoToggleIcon.setVisibility(View.GONE);
                cameraToggleIcon.setVisibility(View.GONE);
            }
        } else {
            videoToggle.setChecked(true);
            videoToggle.setVisibility(View.GONE);
            videoToggleIcon.setVisibility(View.GONE);
            cameraToggleIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Collects every missing permission and asks for them all in one request, using code 10.
     * RECORD_AUDIO is added only when video is both permitted and enabled in settings.
     */
    private void checkPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {

            missingPermissions.add(Manifest.permission.CAMERA);
        }

        if (Settings.getHasVideoPermission(false, this) && Settings.getShowVideo(false, this)) {
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        // No explanation needed; request all missing permissions at once
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                missingPermissions.toArray(new String[0]),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Acts on each granted permission by name, whatever the request code. A location grant
     * restarts the location manager. A camera grant builds the surface if needed and inserts its
     * view at index 0, so it sits beneath the other children of surfaceWrapper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                continue;
            }

            switch (permissions[i]) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (locationManager !=null) {
                        locationManager.stop();
                        if (useGPS()) {
                            locationManager.start();
                        }
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (cameraSurface == null) {
                        cameraSurface = getCameraSurface();
                    }
                    if (cameraSurface instanceof VideoSurface) {
                        videoSurface = (VideoSurface)cameraSurface;
                    }
                    surfaceWrapper.addView(cameraSurface.getView(), 0);
                    break;
            }
        }
    }

    /**
     * Rebuilds both recognizers and starts location when GPS is used. With camera permission it
     * replaces any existing surface view with a fresh surface. Without permission, cameraSurface
     * keeps its old value and onRequestPermissionsResult builds it later.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onStart() {
        if (map != null) {
            map.onStart();
        }
        super.onStart();
        recognizer = new HeadstoneRecognizer(this, 0.7f);
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        if (useGPS()) {
            locationManager.start();
        }
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Clearing first keeps a single preview in the wrapper when onStart runs again after
            // onStop.
            surfaceWrapper.removeAllViews();
            cameraSurface = getCameraSurface();
            surfaceWrapper.addView(cameraSurface.getView(), 0);
        }

        // onStop releases and nulls mediaActionSound, so a new one is created on every start.
        if (mediaActionSound == null) {
            mediaActionSound = new MediaActionSound();
            mediaActionSound.load(0);
        }

        if (cameraSurface instanceof VideoSurface) {
            videoSurface = (VideoSurface)cameraSurface;
        }

        if (cameraSurface != null) {
            cameraSurface.onStart();
        }
    }

    /**
     * Picks the surface from the saved camera type. Google and any unlisted type behave the same:
     * CameraX when the device supports it, CameraViewSurface otherwise.
     */
    private CameraSurface getCameraSurface() {
        Settings.CameraType cameraType = Settings.getCameraType(this);

        CameraSurface cameraSurface = null;
        switch (cameraType) {
            case CameraView:
                cameraSurface = new CameraViewSurface(this, this, this);
                break;
            case Fotoapparat:
                cameraSurface = new CameraFotoapparatSurface(this, this);
                break;
            case Google:
                if (CameraMethods.supportsCameraX(this)) {
                    cameraSurface = new CameraXViewSurface(this, this, this);
                } else {
                    cameraSurface = new CameraViewSurface(this, this, this);
                }
                break;
            default:
                if (CameraMethods.supportsCameraX(this)) {
                    cameraSurface = new CameraXViewSurface(this, this, this);
                } else {
                    cameraSurface = new CameraViewSurface(this, this, this);
                }
                break;
        }
        return cameraSurface;
    }

    @Override
    protected void onResume() {
        if (map != null) {
            map.onResume();
        }
        super.onResume();
        if (cameraSurface != null) {
            cameraSurface.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (map != null) {
            map.onPause();
        }
        super.onPause();
        if (cameraSurface != null) {
            cameraSurface.onPause();
        }
    }

    @Override
    protected void onStop() {
        if (map != null) {
            map.onStop();
        }
        super.onStop();
        // The recognizers are rebuilt in every onStart, so they are released here.
        if (recognizer != null) {
            recognizer.stop();
            recognizer = null;
        }
        if (textRecognizer != null) {
            textRecognizer.close();
            textRecognizer = null;
        }
        // A recording in progress is ended as if the user stopped it.
        if (isVideoMode && isRecordingVideo) {
            takePicture();
        }
        if (cameraSurface != null) {
            cameraSurface.onStop();
        }
        // locationManager is always created in onCreate, so it is stopped here unconditionally.
        // The sound is released, and onStart builds a new one.
        locationManager.stop();

        mediaActionSound.release();
        mediaActionSound = null;
    }

    @Override
    protected void onDestroy() {
        // A NullPointerException thrown by MapView.onDestroy is logged and swallowed, so
        // destruction still reaches super.
        if (map != null) {
            try {
                map.onDestroy();
            } catch (NullPointerException nullPointerException) {
                Log.e(TAG, "Error while attempting MapView.onDestroy(), ignoring exception", nullPointerException);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            map.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    /**
     * Single entry point for the shutter button, the Enter and volume keys, the secondary camera
     * key and onStop. In video mode it toggles recording. In photo mode it starts a capture whose
     * bytes arrive in onPictureTaken or onPictureSaved. Each start path returns silently when
     * there is no usable location or the GPS rating is too low. For photos it also returns when a
     * capture is already running or a required cemetery is missing.
     */
    public void takePicture() {
        if (cameraSurface == null) {
            return;
        }


        if (isVideoMode) {
            if (isRecordingVideo) {
                stopVideoTimer();
                vibrateEndVideo();

                isRecordingVideo = false;
                // The finished segment's locks move to savingGpsVideoLocks before stopRecording,
                // so the save callback receives that list.
                savingGpsVideoLocks = gpsVideoLocks;
                videoSurface.stopRecording();
                getWindow().setStatusBarColor(getResources().getColor(R.color.appBlue));
                updateCameraButton();

                updateVideoTextAnimator();

                continueVideo = false;
                bounceDetectionManager.stop();
                bounceEqualizer.setPercent(0);
                return;
            } else {
                if (hasZeroZeroLatLon()) {
                    return;
                }

                if (!hasGoodEnoughGPS()) {
                    return;
                }
                if (!hasEnoughMemory()) { return; }

                startVideoTimer();
                vibrateStartVideo();

                isRecordingVideo = true;

                // A new lock list is seeded with the current location; onLocationChanged appends
                // to it while isRecordingVideo is true.
                gpsVideoLocks = new ArrayList<>();
                gpsVideoLocks.add(new GpsVideoLock(location));

                videoSurface.startRecording();

                getWindow().setStatusBarColor(getResources().getColor(R.color.red));

                continueVideo = true;
                bounceDetectionManager.start();
                hintView.setVisibility(View.GONE);

                updateCameraButton();
            }
        } else {
            if (hasZeroZeroLatLon()) {
                return;
            }

            if (!hasGoodEnoughGPS()) {
                return;
            }
            if (!hasEnoughMemory()) { return; }
            if (isTakingPicture) { return; }

            // Only intents that set requireCemetery, which are the cemetery-media ones, reach this
            // check.
            if (requireCemetery) {
                if (cemetery == null) {
                    return;
                }
            }
            // Set before the surface is called, so a second press during capture returns early and
            // updateCameraButton shows the spinner.
            isTakingPicture = true;

            updateCameraButton();

            cameraSurface.takePicture();
        }

        updateVideoTextAnimator();
    }

    /**
     * Cemetery media and non-GPS collections skip the accuracy check; otherwise a missing rating
     * counts as not good enough.
     */
    private boolean hasGoodEnoughGPS() {
        if (isCemeteryMedia()) { return true; }
        if (!useGPS()) {
            return true;
        }
        return locationAccuracy != null && locationAccuracy.isGoodEnough(this);
    }

    private boolean isCemeteryMedia() {
        return imageType != null && imageType.equals("cemetery_media");
    }

    private boolean isSupportingRecord() {
        return imageType != null && imageType.equals("supporting_record");
    }

    /**
     * Ticks every 10 ms on the Timer's own thread and posts each tick to the UI thread. Each tick
     * updates the elapsed-time text. Once 60000 ms have passed since videoStartTime, it starts a
     * new segment; restartRecording resets videoStartTime, so the split fires once per minute.
     */
    private void startVideoTimer() {
        videoStartTime = Calendar.getInstance();
        videoTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    String timerText = CalendarUtils.timerFromNow(videoStartTime, CameraActivity.this);
                    videoTimerTextView.setText(timerText);

                    long now = Calendar.getInstance().getTimeInMillis();
                    if (now - videoStartTime.getTimeInMillis() >= RESTART_VIDEO_INTERVAL) {
                        restartRecording();
                    }
                });
            }
        };
        videoTimer = new Timer();
        videoTimer.scheduleAtFixedRate(videoTimerTask, 10,10);
    }

    /**
     * Requires a running timer, since it calls cancel on videoTimer directly; afterwards the timer
     * text is reset to zero.
     */
    private void stopVideoTimer() {
        videoEndTime = Calendar.getInstance();
        videoTimer.cancel();
        videoTimer = null;
        videoTimerTask = null;
        videoTimerTextView.setText("00:00:00");
    }

    /**
     * Restarts the recording every minute, starting a new list of GPS locks
     */
    private void restartRecording() {
        // The timer stops first, so no further tick can trigger another restart while the recorder
        // is stopping and starting.
        stopVideoTimer();
        vibrateRestartVideo();

        savingGpsVideoLocks = gpsVideoLocks;
        videoSurface.stopRecording();

        gpsVideoLocks = new ArrayList<>();
        gpsVideoLocks.add(new GpsVideoLock(location));
        videoSurface.startRecording();

        startVideoTimer();
    }

    /**
     * The color animator is built once and reused. It pulses the timer background between two
     * translucent colours, 700 ms each way, only while recording; otherwise it is cancelled and
     * the start colour is restored.
     */
    private void updateVideoTextAnimator() {
        int startColor = Color.parseColor("#44000000");
        int endColor   = Color.parseColor("#44FF0000");

        if (videoTextAnimator == null) {
            videoTextAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            videoTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
            videoTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
            videoTextAnimator.setDuration(700);
            videoTextAnimator.setInterpolator(new AccelerateInterpolator());
            videoTextAnimator.addUpdateListener(animator -> {
                videoTimerTextView.setBackgroundColor((int)animator.getAnimatedValue());
            });
        }
        if (isVideoMode && isRecordingVideo) {
            videoTextAnimator.start();
        } else {
            videoTextAnimator.cancel();
            videoTimerTextView.setBackgroundColor(startColor);
        }
    }

    /**
     * Timings are in milliseconds and amplitude 0 means off: start at once, buzz 10 ms, pause 150
     * ms, buzz 10 ms, giving a short double pulse. On API 26 and later it plays only on devices
     * with amplitude control; older devices play the same timings without amplitudes.
     */
    private void vibrateEndVideo() {
        long[] pattern = {0, 10, 150, 10};
        int[] amplitudes = {0, 200,0,200};

        // Only perform this pattern one time (-1 means "do not repeat")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator.hasAmplitudeControl()) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
                vibrator.vibrate(effect);
            }
        } else {
            //deprecated in API 26
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Because the pause at index 6 is 0 ms, the fourth and fifth pulses merge. The result is five
     * buzzes of 100, 100, 200, 100 and 100 ms separated by 100 ms pauses, marking the automatic
     * segment split.
     */
    private void vibrateRestartVideo() {
        long[] pattern = {0, 100, 100, 100, 100, 100, 0, 100, 100, 100, 100, 100};
        int[] amplitudes = {0, 200,0,200, 0,200,0, 200,0,200, 0,200};

        // Only perform this pattern one time (-1 means "do not repeat")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator.hasAmplitudeControl()) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
                vibrator.vibrate(effect);
            }
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * A single 10 ms buzz; onShutter also uses it as photo feedback.
     */
    private void vibrateStartVideo() {
        long[] pattern = {0, 10};
        int[] amplitudes = {0, 200};

        // Only perform this pattern one time (-1 means "do not repeat")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator.hasAmplitudeControl()) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
                vibrator.vibrate(effect);
            }
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Enter and both volume keys act as the shutter when the key is released.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_VOLUME_UP
            || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            takePicture();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens transcription for lastImageId, which after a linked save is the linked-to image.
     */
    public void transcribe() {
        if(lastImageId == -1){
            return;
        }
        startActivity(TranscribeActivity.getStartIntent(lastImageId,this));
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.none);
    }

    /**
     * Switches on the icon currently shown. On goes to off, auto goes to on, and any other icon
     * (off) goes to auto, so repeated taps cycle off, auto, on, off.
     */
    public void toggleFlashMode() {
        if (flashButton.getIcon().getIcon().equals(GoogleMaterial.Icon.gmd_flash_on)) {
            flashButton.getIcon().icon(GoogleMaterial.Icon.gmd_flash_off);
            cameraSurface.setFlashType(FlashMode.Off);
        } else if (flashButton.getIcon().getIcon().equals(GoogleMaterial.Icon.gmd_flash_auto)) {
            flashButton.getIcon().icon(GoogleMaterial.Icon.gmd_flash_on);
            cameraSurface.setFlashType(FlashMode.On);
        } else {
            flashButton.getIcon().icon(GoogleMaterial.Icon.gmd_flash_auto);
            cameraSurface.setFlashType(FlashMode.Auto);
        }
    }

    /**
     * Focuses on the screen centre with a 150 dp radius, then calls resetFocus, and sets the
     * weak-focus icon. onCameraReady and onPictureTaken reuse it to return focus to the centre.
     */
    public void toggleFocusMode() {
        if (cameraSurface == null) {
            return;
        }

        if (focusButton != null) {
            focusButton.getIcon().icon(GoogleMaterial.Icon.gmd_center_focus_weak).colorRes(R.color.white).alpha(221);
        }
        PointF focusPoint = new PointF(DeviceMethods.getScreenWidth(this)/2, DeviceMethods.getScreenHeight(this)/2);
        int borderRadius = DeviceMethods.dipToPixels(150, this);
        cameraSurface.focus(focusPoint, borderRadius);
        cameraSurface.resetFocus();
        if (tapView != null) {
            tapView.show(focusPoint, borderRadius);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Buzzes 30 ms and flips linking; the link icon is orange while the next photo will be linked
     * and white otherwise.
     */
    public void linkWithPreviousPhoto() {
        vibrator.vibrate(30);

        linkLastImage = !linkLastImage;
        link.getIcon().color(getResources().getColor(linkLastImage ? R.color.orange : R.color.white));
    }

    public void disableLinkWithPreviousPhoto() {
        linkLastImage = false;
        link.getIcon().color(getResources().getColor(R.color.white));
    }

    /**
     * on is the toggle's checked state, so checked means photo mode and unchecked means video
     * mode. The call is ignored while recording, so the mode cannot change mid-recording. Video
     * mode hides the flash and focus buttons and shows a numbered hint together with the timer
     * text.
     */
    public void showVideoMode(boolean on) {
        if (isVideoMode && isRecordingVideo) {
            return;
        }
        isVideoMode = !on;

        // The new capture mode is passed only when the current surface was also stored as
        // videoSurface and implements CameraVideoSurface.
        if (cameraSurface == videoSurface && cameraSurface instanceof CameraVideoSurface) {
            ((CameraVideoSurface)cameraSurface).setCaptureMode(isVideoMode);
        }

        updateCameraButton();

        link.setVisibility(!isVideoMode && lastImageId >= 0 ? View.VISIBLE : View.GONE);
        transcribeButton.setVisibility(!isVideoMode && lastImageId >= 0 ? View.VISIBLE : View.GONE);

        if (isVideoMode) {
            hintView.setVisibility(View.VISIBLE);
            int hintNumber = Hints.Companion.getHintNumber();
            this.hintNumber.setText(getString(R.string.hint_number) + hintNumber);
            this.hintText.setText(Hints.Companion.getHint(hintNumber));
        } else {
            hintView.setVisibility(View.GONE);
        }
        flashButton.setVisibility(isVideoMode ? View.GONE : View.VISIBLE);
        focusButton.setVisibility(isVideoMode ? View.GONE : View.VISIBLE);

        videoTimerTextView.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the bytes held since onPictureTaken, then closes the preview and restarts the camera
     * preview. isTakingPicture stays set until finishSavePicture runs from the save callback.
     */
    public void useImage() {
        savePhoto(data);

        hideAllButtons(false);

        data = null;
        animateAcceptPreviewWrapper(false);
        cameraSurface.startPreview();
        preview.setImageBitmap(null);
        preview.setVisibility(View.GONE);

        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * Discards the held capture and clears isTakingPicture here, since no save will reach
     * finishSavePicture.
     */
    public void retakeImage() {
        data = null;
        animateAcceptPreviewWrapper(false);
        savePhotoTask = null;
        isTakingPicture = false;
        updateCameraButton();
        hideAllButtons(false);
        cameraSurface.startPreview();
        preview.setImageBitmap(null);
        preview.setVisibility(View.GONE);

        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * Keeps the current photo and turns off the preview step for later captures.
     */
    public void dontAskAgain() {
        useImage();
        Settings.setPreviewAfterCapture(false, this);
    }

    /**
     * The list is only offered when more than one nearby cemetery has been loaded.
     */
    public void showNearbyCemeteries() {
        if (getCount() > 1) {
            cemeteriesSlideUp.show();
        }
    }

    public void hideNearbyCemeteries() {
        cemeteriesSlideUp.hide();
    }

    public void showImagesForToday() {
        Intent intent = new Intent();
        intent.setClass(this, PhotosActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void showFullscreenMap() {
        startActivity(CemeteryMapActivity.getIntent(cemetery, this));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    /**
     * position is a row index from the list, and the adapter reads rows from cemeteries, so both
     * refer to the same entry. The choice is stored app-wide and shown even when the location lies
     * outside it.
     */
    public void selectCemetery(int position) {
        cemeteriesSlideUp.hide();
        cemetery = cemeteries.get(position);
        App.app().mostRecentCemetery = cemetery;
        setupCemeteryView(true);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    /**
     * Shown at most once per activity instance. getCurrentCemetery also sets the flag, so after an
     * automatic cemetery pick this warning never appears.
     */
    public void showNotInCemeteryDialog() {
        // not shown for cemetery media
        if (isCemeteryMedia()) { return; }
        if (hasShownNotInCemeteryDialog) { return; }
        hasShownNotInCemeteryDialog = true;
        new MaterialDialog.Builder(this)
            .backgroundColor(Color.WHITE)
            .contentColor(Color.DKGRAY)
            .titleColor(Color.DKGRAY)
            .title(getString(R.string.hmmm))
            .content(String.format(getString(R.string.your_gps_is_indicating_that_you_are_not_in_cemetery),
                cemetery != null ? cemetery.getCemeteryName() : getString(R.string.a_cemetery)))
            .positiveText(R.string.ok)
            .show();
    }

    /**
     * Drops fixes that LocationUtils.isBetterLocation rejects against the current one. Outside
     * inside mode, every remaining fix is taken. In inside mode, a fix is taken only when its
     * error radius is no larger than the current one.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!LocationUtils.isBetterLocation(location, this.location)) {
            return;
        }

        Log.d("CameraActivity", location.toString());

        if (!insideMode || locationIsBetterThanCurrentLocation(location)) {
            setAccuracy(location);
            setLocation(location);
        }

        // When cemetery is null and accuracy is poor, the else-if fails on isGoodEnough before
        // cemetery.isInside is reached, so isInside is never called on null.
        if (cemetery == null && locationAccuracy.isGoodEnough(this)) {
            getCemeteryFromServer();
        } else if (locationAccuracy.isGoodEnough(this) && !cemetery.isInside(location)) {
            showNotInCemeteryDialog();
        }

        // Projects the fix to screen pixels at the map's current zoom, moves 20 dp left and 20 dp
        // down, and centres the map there at zoom 18. This places the user's position up and to
        // the right of centre.
        if (googleMap != null) {
            Projection projection = googleMap.getProjection();
            Point screenpoint = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            screenpoint.x += -DeviceMethods.dipToPixels(20, this);
            screenpoint.y += DeviceMethods.dipToPixels(20, this);
            LatLng position = projection.fromScreenLocation(screenpoint);
            CameraPosition cameraPosition = CameraPosition.builder().target(position).zoom(MAP_ZOOM_LEVEL).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Each fix that reaches this point during recording is added to the current segment's lock
        // list, even when inside mode did not adopt it.
        if (isRecordingVideo) {
            gpsVideoLocks.add(new GpsVideoLock(location));
        }
    }

    /**
     * getAccuracy is an error radius, so lower is better and a tie counts as better. With a
     * current 12 m fix, a new 12 m fix is taken and a 15 m fix is not.
     */
    private boolean locationIsBetterThanCurrentLocation(Location location) {
        if (this.location == null) { return true; } else {
            return location.getAccuracy() <= this.location.getAccuracy();
        }
    }


    private void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Rates the fix, refreshes the button, then writes the label. In inside mode the label is the
     * indoor text plus coordinates. Otherwise it is the rating name, the accuracy truncated to
     * whole metres and the coordinates at six decimals; for example, 12.7 m prints as 12.
     * Locale.US keeps the decimal point a dot.
     */
    private void setAccuracy(Location location) {
        if (location == null) {
            return;
        }
        locationAccuracy = CameraAccuracy.accuracy(location.getAccuracy());
        updateCameraButton();

        String accuracyText = "";
        if (insideMode) {
            accuracyText = getString(R.string.use_indoors);
            accuracyText += String.format(Locale.US, "\n%.6f %.6f", location.getLatitude(), location.getLongitude());
        } else {
            accuracyText = locationAccuracy.getStringName(this);
            accuracyText += String.format(Locale.US,"%d\n%.6f %.6f", (int) location.getAccuracy(), location.getLatitude(), location.getLongitude());
        }
        gpsAccuracy.setText(accuracyText);
    }

    /**
     * Photo precedence: a running capture shows the spinner first, then the memory check, then the
     * rating's image. The final branch runs only when locationAccuracy is null. Video follows the
     * same order without the capture state, and the rating picks the start or stop image from
     * isRecordingVideo.
     */
    private void updateCameraButton() {
        if (isVideoMode) {
            if (!hasEnoughMemory()) {
                cameraButton.setImageResource(R.drawable.take_video_start_not_ready);
                spinner.setVisibility(View.GONE);
                showOutOfMemoryView();
            } else if (locationAccuracy != null) {
                cameraButton.setImageResource(locationAccuracy.getVideoResource(isRecordingVideo, this));
                spinner.setVisibility(View.GONE);
            } else {
                if (hasZeroZeroLatLon()) {
                    cameraButton.setImageResource(R.drawable.take_video_start_not_ready);
                    spinner.setVisibility(View.GONE);
                } else {
                    cameraButton.setImageResource(R.drawable.take_video_start);
                    spinner.setVisibility(View.GONE);
                }
            }
        } else {
            if (isTakingPicture) {
                cameraButton.setImageResource(R.drawable.take_picture);
                spinner.setVisibility(View.VISIBLE);
            } else if (!hasEnoughMemory()) {
                cameraButton.setImageResource(R.drawable.take_picture_not_ready);
                spinner.setVisibility(View.GONE);
                showOutOfMemoryView();
            } else if (locationAccuracy != null) {
                cameraButton.setImageResource(locationAccuracy.getImageResource(this));
                spinner.setVisibility(View.GONE);
            } else {
                if (hasZeroZeroLatLon()) {
                    cameraButton.setImageResource(R.drawable.take_picture_not_ready);
                    spinner.setVisibility(View.GONE);
                } else {
                    cameraButton.setImageResource(R.drawable.take_picture);
                    spinner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * lowMemoryCard and memoryWarning are the same view, so this agrees with hasEnoughMemory.
     */
    private void showOutOfMemoryView() {
        lowMemoryCard.setVisibility(hasEnoughMemory() ? View.GONE : View.VISIBLE);
    }

    /**
     * No fix, or a fix exactly at 0,0, counts as unusable; captures that do not use GPS never
     * count as missing a location.
     */
    private boolean hasZeroZeroLatLon() {
        if (!useGPS()) {
            return false;
        }
        // && binds tighter than ||, so this reads as no location, or latitude 0 and longitude 0
        // together.
        return location == null || location.getLatitude() == 0 && location.getLongitude() == 0;

    }

    /**
     * Skips when the cemetery is preset, inside a collection, or without a good-enough fix. Any
     * request still in flight is cancelled, so only the newest result updates cemeteries.
     */
    private void getCemeteryFromServer() {
        if (cemetery != null && hasDefaultCemetery) { return; } // only continue if they haven't selected a specific cemetery they want to take a picture for
        if (collection != null) { return; } // don't need one if this is in a collection
        if (location == null) { return; }
        if (locationAccuracy == null) {
            return;
        }
        if (!locationAccuracy.isGoodEnough(this)) { return; }

        if (cemeteryRequest != null) {
            cemeteryRequest.cancel(true);
        }
        cemeteryRequest = CemeteryService.nearestCemeteries((float)location.getLatitude(), (float)location.getLongitude(), 8, (e, cemeteries) -> {
            // Cleared first so that an error, null or empty result still leaves no stale future to
            // cancel on the next request.
            cemeteryRequest = null;
            if (e != null) { return; }
            if (cemeteries == null) { return; }
            if (cemeteries.size() == 0) { return; }
            this.cemeteries = cemeteries;
            if (cemeteriesAdapter != null) {
                cemeteriesAdapter.notifyDataSetChanged();
            }
            getCurrentCemetery();
        }, this, this);
    }

    /**
     * Picks the first loaded cemetery whose bounds contain the current location, else the first in
     * the list. For a list A, B, C with the location inside B only, it picks B; inside none, it
     * picks A.
     */
    private void getCurrentCemetery() {
        if (cemeteries == null || cemeteries.size() == 0) { return; }
        Cemetery insideThisCemetery = null;
        for (Cemetery cemetery : cemeteries) {

            if (cemetery.isInside(location)) { insideThisCemetery = cemetery; break; }
        }
        if (insideThisCemetery == null) {
            insideThisCemetery = cemeteries.get(0);
        }
        cemetery = insideThisCemetery;
        App.app().mostRecentCemetery = insideThisCemetery;
        // Marks the warning as shown, so a fallback pick outside the location does not trigger
        // showNotInCemeteryDialog.
        hasShownNotInCemeteryDialog = true;
        setupCemeteryView(true);
    }

    /**
     * With force false, the name is shown only when the location lies inside the cemetery;
     * otherwise the view is left as it was.
     */
    private void setupCemeteryView(boolean force) {
        if (cemetery == null) {
            cemeteryInfo.setVisibility(View.GONE);
            cemeteryInfo.setText("");
        } else if (cemetery.isInside(location) || force) {
            cemeteryInfo.setVisibility(View.VISIBLE);
            cemeteryInfo.setText(cemetery.getCemeteryName());
        }
    }

    /**
     * Clears the capture flag so the button leaves the spinner state and another capture can
     * start.
     */
    @Override
    public void onCameraError(Throwable e) {
        Log.e(TAG, "Camera error", e);
        isTakingPicture = false;
        updateCameraButton();
    }

    /**
     * Matches the controls to the surface. The flash button follows supportsFlash, and pinch zoom
     * is switched off without zoom support. The focus button appears only when focus reset is
     * supported. Tap focus also needs tap-to-focus support, and in that case a centred focus runs
     * at once.
     */
    @Override
    public void onCameraReady() {
        if (cameraSurface != null) {
            flashButton.setVisibility(cameraSurface.supportsFlash() ? View.VISIBLE : View.GONE);
            if (!cameraSurface.supportsZoom()) {
                pinchGesture.enable(false);
            }
            if (cameraSurface.supportsResetTapToFocus()) {
                focusButton.setVisibility(View.VISIBLE);
                if (cameraSurface.supportsTapToFocus()) {
                    tapGesture.enable(true);
                    toggleFocusMode();
                }
            } else {
                tapGesture.enable(false);
                focusButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With preview enabled, holds the bytes and a decoded bitmap until useImage or retakeImage;
     * otherwise it saves at once. Focus returns to the centre either way.
     */
    @Override
    public void onPictureTaken(byte[] data) {
        if (Settings.getPreviewAfterCapture(this)) {
            animateAcceptPreviewWrapper(true);
            hideAllButtons(true);

            this.data = data;

            previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            preview.setImageBitmap(previewBitmap);
            preview.setVisibility(View.VISIBLE);
        } else {
            savePhoto(data);
        }

        // reset focus
        toggleFocusMode();
    }

    /**
     * Builds a save task from the bytes with the current location, type, collection and cemetery,
     * passing lastImageId as the link only while linking is on. Record, purchase and request ids
     * are attached when present; the grave id only for a Record that has a grave. Free space is
     * re-read after the task starts.
     */
    private void savePhoto(byte[] data) {
        savePhotoTask = new SavePhotoTask(
            data,
            linkLastImage ? lastImageId : -1,
            this,
            location,
            imageType,
            collection == null ? null : collection,
            cemetery,
            (image, bitmap) -> {
                finishSavePicture(image, bitmap);
                savePhotoTask = null;
            });
        savePhotoTask.setHeadstoneRecognizer(recognizer);
        savePhotoTask.setTextRecognizer(textRecognizer);

        if (record != null) {
            savePhotoTask.setRecordId(record.getRecordId());
            if (record instanceof Record) {
                if (record != null && record.getGrave() != null) {
                    savePhotoTask.setGraveId(record.getGrave().getGrave_id());
                }
            }
        }
        if (purchase != null) {
            savePhotoTask.setPurchaseId(purchase.getPortalPurchaseId());
        }
        if (request != null) {
            savePhotoTask.setRequestId(request.getId());

        }

        savePhotoTask.execute();
        hasEnoughSpace = DeviceMethods.hasEnoughSpace();
    }

    /**
     * Path-based counterpart of savePhoto, for surfaces that write the file themselves. If the
     * file does not exist, a dialog offers to switch the camera type instead of saving.
     */
    @Override
    public void onPictureSaved(String path) {
        Log.d("CameraActivity", "onPictureSaved");

        File image = new File(path);
        if (!image.exists()) {
            new MaterialDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .contentColor(Color.DKGRAY)
                .titleColor(Color.DKGRAY)
                .title(getString(R.string.hmmm))
                .content(getString(R.string.the_image_failed_to_save))
                .positiveText(R.string.ok)
                .neutralText(R.string.change_camera)
                .onNeutral((dialog, which) -> {
                    new MaterialDialog.Builder(this)
                        .title(getString(R.string.camera_type))
                        .backgroundColor(Color.WHITE)
                        .contentColor(Color.DKGRAY)
                        .titleColor(Color.DKGRAY)
                        .items(getString(R.string.default_camera_type), getString(R.string.google_camera_type), getString(R.string.fotoapparat_camera))
                        .itemsCallbackSingleChoice(Settings.getCameraType(this).ordinal(), (dialog1, itemView, which1, text) -> {
                            // List index 1 maps to Google, 2 to Fotoapparat and anything else to
                            // CameraView. The activity then restarts with its original intent so
                            // the new surface is used.
                            Settings.setCameraType(which1 == 1 ? Settings.CameraType.Google : (which1 == 2 ? Settings.CameraType.Fotoapparat : Settings.CameraType.CameraView), this);

                            // restart the activity with the new camera type
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                            return false;
                        })
                        .show();
                }).show();
            return;
        }
        savePhotoTask = new SavePhotoTask(path,
            linkLastImage ? lastImageId : -1,
            this,
            location,
            imageType,
            collection == null ? null : collection,
            cemetery,
            (image1, bitmap1) -> {
                finishSavePicture(image1, bitmap1);
                savePhotoTask = null;
            });
        savePhotoTask.setHeadstoneRecognizer(recognizer);
        savePhotoTask.setTextRecognizer(textRecognizer);
        if (record != null) {
            savePhotoTask.setRecordId(record.getRecordId());
            if (record instanceof Record) {
                if (record != null && record.getGrave() != null) {
                    savePhotoTask.setGraveId(record.getGrave().getGrave_id());
                }
            }
        }
        if (purchase != null) {
            savePhotoTask.setPurchaseId(purchase.getPortalPurchaseId());
        }
        if (request != null) {
            savePhotoTask.setRequestId(request.getId());
        }
        savePhotoTask.execute();
        hasEnoughSpace = DeviceMethods.hasEnoughSpace();
    }

    /**
     * Runs from the save task's callback. Capture state and link mode are reset before the null
     * check, so a failed save still re-enables the button.
     */
    public void finishSavePicture(Image image, Bitmap lastBitmap) {

        isTakingPicture = false;
        updateCameraButton();

        disableLinkWithPreviousPhoto();

        if (image == null) {
            Toast.makeText(this, getString(R.string.unable_to_save_photo), Toast.LENGTH_SHORT).show();
            return;
        }

        ImageCollection.getInstance().addImage(image);

        if (lastBitmap != null){
            lastImageIcon.setImageBitmap(lastBitmap);
        }
        // A linked image keeps pointing at the image it links to, so a run of linked photos shares
        // one id. An unlinked image 5 sets 5; a following image with link id 5 leaves it at 5.
        if(image.getLink_id() == -1) {
            lastImageId = (int) image.getId();
        }else {
            lastImageId = (int) image.getLink_id();
        }

        if (ActivityMethods.getValue("autoUploadWifi", false, this)) {
            ImageUploadScheduler.scheduleImageUpload(image);
        }

        // RESULT_OK is set on every successful save; with get_picture it is replaced by a result
        // carrying the image id, and the screen closes.
        setResult(Activity.RESULT_OK);

        if (finishWithImage) {
            Intent intent = new Intent();
            intent.putExtra(IMAGE_TAKEN, image.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // The link button, thumbnail and transcribe button stay hidden for cemetery media.
        if (!isCemeteryMedia()) {
            link.setVisibility(View.VISIBLE);
            lastImageIcon.setVisibility(View.VISIBLE);
            transcribeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called by the surface when a segment file is written; url, duration and both times come from
     * the surface. Free space is re-read both when the task starts and when it finishes.
     */
    @Override
    public void onVideoSaved(String url, float duration, Calendar start, Calendar end) {
        Log.d("CameraActivity", "onPictureSaved");

        // Hands over the lock list of the recording that was stopped last.
        saveVideoTask = new SaveVideoTask(url, duration, start, end, savingGpsVideoLocks != null ? savingGpsVideoLocks : gpsVideoLocks, this, cemetery, video -> {
             hasEnoughSpace = DeviceMethods.hasEnoughSpace();
              finishSaveVideo(video);
            saveVideoTask = null;
        });
        saveVideoTask.execute();
        hasEnoughSpace = DeviceMethods.hasEnoughSpace();
    }

    /**
     * Writes exposure numbers into the debug overlay, which onCreate makes visible only in debug
     * builds.
     */
    @Override
    public void updateExposure(Long shutterSpeed, Long averageShutterSpeed, int averageIso, float fStop, float luminance) {
        debugText1.setText("SS: " + shutterSpeed + " Ave SS: " + averageShutterSpeed + " ISO: " + averageIso + " EV: " + luminance);
    }

    /**
     * Refreshes the button first. A null video shows the save-failed toast; otherwise upload is
     * scheduled when Wi-Fi auto-upload is on.
     */
    public void finishSaveVideo(Video video) {

        updateCameraButton();

        if (video == null) {
            Toast.makeText(this, getString(R.string.unable_to_save_photo), Toast.LENGTH_SHORT).show();
            return;
        }

        if (ActivityMethods.getValue("autoUploadWifi", false, this)) {
            VideoUploadScheduler.scheduleSaveVideo(video);
        }

        setResult(Activity.RESULT_OK);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the other views keep their positions while the preview
     * is shown.
     */
    private void hideAllButtons(boolean hidden) {
        exit.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        link.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        lastImageIcon.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        cameraButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        spinner.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        cemeteryInfo.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Slides the accept/retake bar by its bottom margin over 300 ms. Showing moves from -height to
     * extraOffset; with height 200 px and no offset, the margin is -100 at half time. Hiding moves
     * from 0 to -height. Samsung Edge devices get an extra 30 dp.
     */
    private void animateAcceptPreviewWrapper(final boolean show) {
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) acceptPreviewWrapper.getLayoutParams();
                float extraOffset = Settings.isSamsungEdge(CameraActivity.this) ? (30 * getResources().getDisplayMetrics().density) : 0;
                lp.bottomMargin = (int) (show ? ((-lp.height) + (lp.height + extraOffset) * interpolatedTime) : (-lp.height * interpolatedTime));
                acceptPreviewWrapper.setLayoutParams(lp);
            }
        };

        a.setDuration(300);
        acceptPreviewWrapper.startAnimation(a);
    }

    public void animateRecordingBar() {
        getWindow().setStatusBarColor(Color.RED);
    }

    /**
     * Plays the shutter sound at shutterVolume percent (the default 20 gives 0.2) and buzzes once.
     * It then fades the flash overlay from 0.9 to 0 alpha over 500 ms. The animation is built once
     * and reused; its listener shows the overlay at start and hides it at the end.
     */
    @Override
    public void onShutter() {
        Log.e("Shutter", "Shutter");
        if (mediaActionSound != null) {
            mediaActionSound.play(0, ((float)ActivityMethods.getValue("shutterVolume", 20, this)) / 100);
        }
        vibrateStartVideo();
        if (flashAnimation == null) {
            flashAnimation = new AlphaAnimation(0.9f, 0.0f);
            flashAnimation.setInterpolator(new DecelerateInterpolator());
            flashAnimation.setDuration(500);
            flashAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    flash.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation)
                {
                    flash.setVisibility(View.VISIBLE);
                }
            });
        }

        flash.startAnimation(flashAnimation);
    }

    /**
     * Posts the hide to the main-looper handler, so tapView is updated on the UI thread whichever
     * thread delivers the callback.
     */
    @Override
    public void onFocus() {
        if (waitingForFocus) {
            vibrator.vibrate(30);
            waitingForFocus = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    tapView.hide(true);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and the secondary camera key are consumed; other keys get the default handling.
        // Back finishes only when no photo save is pending.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (savePhotoTask == null) {
                finish();
            }
        } else if (keyCode == secondaryCameraKey) {
            takePicture();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Shows or hides the warning from hasEnoughSpace, which the save paths refresh. It returns
     * true in every case, so callers' checks only refresh the warning and never stop a capture.
     */
    public boolean hasEnoughMemory() {
        if (hasEnoughSpace) {
            memoryWarning.setVisibility(View.GONE);
        } else {
            memoryWarning.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Pinch has priority and sets zoom by scaling the current zoom within 0 to 1. A tap counts
     * only when the scroll detector did not take the event; it then focuses there with a 100 dp
     * radius, marks waitingForFocus and turns the focus icon orange. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (cameraSurface == null) {
            return true;
        }

        if (pinchGesture.onTouchEvent(motionEvent)) {
            float zoom = pinchGesture.scaleValue(cameraSurface.getZoom(), 0, 1);
            cameraSurface.zoom(zoom);
        } else if (!scrollGesture.onTouchEvent(motionEvent) && tapGesture.onTouchEvent(motionEvent)) {
            PointF point = tapGesture.getPoints()[0];
            int borderRadius = DeviceMethods.dipToPixels(100, CameraActivity.this);
            cameraSurface.focus(tapGesture.getPoints()[0], borderRadius);
            tapView.show(point, borderRadius);
            waitingForFocus = true;
            focusButton.getIcon().icon(GoogleMaterial.Icon.gmd_center_focus_strong).colorRes(R.color.orange).alpha(255);
        }
        return true;
    }

    /**
     * Adapter delegate for the nearby list; the count stays zero until the first server result
     * arrives.
     */
    @Override
    public int getCount() {
        return cemeteries != null ? cemeteries.size() : 0;
    }

    /**
     * Relies on cemeteries being set, which holds whenever getCount is above zero.
     */
    @Override
    public Cemetery getItem(int position) {
        return cemeteries.get(position);
    }

    /**
     * Only a collection can turn GPS off, through its has_gps flag; every other capture uses GPS.
     */
    public boolean useGPS() {
        if (collection != null) {
            return collection.getHas_gps();
        }
        return true;
    }

    /**
     * Shows a hybrid map zoomed to 20 until the first location moves it to 18. Without fine or
     * coarse location permission it stops before enabling the my-location layer; when enabled,
     * that layer's button stays hidden.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        googleMap.animateCamera(CameraUpdateFactory.zoomTo(20));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (cemetery != null) {
            getCemeteryMarkers(googleMap);
        }

        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    private void getCemeteryMarkers(GoogleMap googleMap) {
    }
}
