/*
 * Runs a camera screen that takes a picture only when the current location fix is accurate and
 * recent enough, and stores each picture with its coordinates and the nearest known cemetery.
 * Fused location updates go from onLocationChanged through updateLatLonInfo to
 * setLocationAndAccuracy, which keeps the current and previous fixes and starts or stops the
 * cemetery timer. They then reach updateCamera, which decides allowSave and refreshes the accuracy
 * readout. Shutter inputs check allowSave and isLocationCurrent before takePicture, which blocks
 * further shots through waitForPictureToBeSaved and removed listeners until SavePhotoTask has
 * written the file and database row. The camera is opened in onCreate or onResume and released in
 * onPause, and the surface callbacks attach and restart its preview.
 */
package com.quanezo.BillionGraves;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Cemetery.GetCemeteryCallback;
import com.quanezo.BillionGraves.database.DatabaseMethods;
import com.quanezo.BillionGraves.database.ExerciseCalculator;
import com.quanezo.BillionGraves.database.Image;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraGps extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, 
GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, SurfaceHolder.Callback, ShutterCallback{
	private ImageView cameraImage;
	private View cameraIcon, cameraWaiting, cameraTake;
	public static TextView debug_text;

	private SlidingDrawer cemeteriesDrawer;
	public ListView mCemListView;

	/**
	 * Set by setLastImageIcon to the most recently saved image, whose icon is shown for linking.
	 */
	public Image lastImageTaken;
	/**
	 * prevLocation is the fix before currentLocation; setLocationAndAccuracy falls back to it when
	 * the newest fix is stale.
	 */
	public Location currentLocation, prevLocation;
	public Location bLocation;
	public float accuracy;
	/**
	 * Accuracy in metres of the fix in use; the shutter alerts quote it when allowSave is false.
	 */
	public float current_accuracy;
	private Cemetery cemetery;
	/**
	 * isLocationCurrent gates every shutter path; it becomes true when the fix in use is under two
	 * minutes old.
	 */
	public boolean isAccurate, isLocationCurrent;
	/**
	 * Database id of the last saved image; while link is on, the next picture is stored with this
	 * id as its link.
	 */
	public long link_id = 0;
	public boolean link = false;
	private Timer cemeteryTimer;

	private LocationClient mLocationClient;
	/**
	 * Asks for high-accuracy fixes about once a second, but accepts them as often as every 250 ms.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
		      .setInterval(1000)
		      .setFastestInterval(250)
		      .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	public ExerciseCalculator calculator;
	public AlphaAnimation flash_out;

	public static TextView gpsAccuracyText;
	/**
	 * Hardware key code read from settings; the default of -1 matches no key, so only a configured
	 * key acts as a shutter.
	 */
	public static int secondaryCameraKey = 0;  
	/**
	 * Static, so the open camera is shared through the class; releaseCameraInstance nulls it so
	 * onResume knows to reopen.
	 */
	public static Camera mCamera;
	private boolean[] settings;
	private SurfaceView mSurfaceView;
	public View flash, cem_name;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Request code passed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	private CameraOrientationListener myOrientationListener;
	private Activity activity;
	private Handler mHandler = new Handler();
	private Timer timer;
	public static int mCameraId = 0;
	private static final int RELOAD_CEMETERY_INT = 500;
	/**
	 * Reset to RELOAD_CEMETERY_INT by updateCamera whenever accuracy is below 37 m.
	 */
	public static int reloadCemeteryData = RELOAD_CEMETERY_INT;
	private ImageView linkButton, cameraButton, exitButton;
	
	public boolean inside;
	/**
	 * True from the shutter press until SavePhotoTask's callback runs; it blocks another capture,
	 * the back key and the reinstalling of listeners.
	 */
	private boolean waitForPictureToBeSaved = false;
	/**
	 * Whether the shutter listeners are installed; unsetListeners clears it and updateLatLonInfo
	 * uses it to reinstall them.
	 */
	private boolean listeners = false;
	/**
	 * Recomputed for each fix: updateLatLonInfo clears it and updateCamera sets it again only for
	 * good enough accuracy.
	 */
	private boolean allowSave = false;
	private boolean mPreviewRunning = false;	
	private int cemeteryCheckCount = 0;
	private static final long CEMETERY_TIME_INTERVAL = 1000 * 60 * 5; //check every 5 minutes if the cemetery has changed
	/**
	 * Cleared by setCemetery, so a cemetery picked by hand is not replaced by the timer's lookup.
	 */
	private boolean shouldAutoUpdateCemeteries = true;
	
	public static final long FIVE_MIN = 1000 * 60 * 5;
	public static final long ONE_MIN = 1000 * 60;
	public static final long TEN_MIN = 1000 * 60 * 10;
	public static final long TWO_MIN = 1000 * 60 * 2;
	public long prevTime;
    /**
     * Returns true only for a non-null fix less than TWO_MIN old by the device clock, despite its
     * name. For example, a fix taken 90 s ago gives 90000 < 120000, which is true; a fix 3 min old
     * gives false.
     */
    public boolean isWithin1Minute(Location location) {
		boolean isWithin1Minute = false;
		if (location != null) {
			long time = location.getTime();
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
			if ((currentTime - time) < TWO_MIN) {
				isWithin1Minute = true;
			}
		}
		return isWithin1Minute;
	}

	/**
	 * Order matters here: the layout must be set before any findViewById, setListeners needs the
	 * found views, and the camera is opened last so a failure can still toast and finish.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate", "Created CamerGps Activity");
		super.onCreate(savedInstanceState);
		activity = this;
		settings = ActivityMethods.getSettings(activity);
		setContentView(R.layout.camera_style1);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		cameraImage = (ImageView) findViewById(R.id.camera_image);
		gpsAccuracyText = (TextView) findViewById(R.id.gpsAcc);
		debug_text = (TextView) findViewById(R.id.debug_text);
		debug_text.setText("");
		cameraIcon = findViewById(R.id.camera_icon);
		cameraButton = (ImageView) findViewById(R.id.camerabutton);
		exitButton = (ImageView) findViewById(R.id.exitButton);
		cameraWaiting = findViewById(R.id.waiting);
		linkButton = (ImageView) findViewById(R.id.linkButton);
		cameraTake = findViewById(R.id.camera_take);
		cemeteriesDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		// -1 is stored when no secondary shutter key has been configured.
		secondaryCameraKey = ActivityMethods.getValue("secondaryCameraButton", -1, activity);
		inside = ActivityMethods.getValue("inside_mode", false, activity);
		flash = activity.findViewById(R.id.photo_taken);
        // Flash effect for a taken picture: the overlay fades from 0.9 to 0 alpha over 500 ms,
        // shown at the start and hidden at the end by the listener below.
        flash_out = new AlphaAnimation(0.9f, 0.0f);
		flash_out.setInterpolator(new DecelerateInterpolator());
		flash_out.setDuration(500);
		flash_out.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				flash.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				flash.setVisibility(View.VISIBLE);
			}
		});
		setListeners();
		mCameraId = findFirstBackFacingCamera();		
		// Only a camera feature reported by the package manager leads to opening the camera;
		// otherwise mCamera stays null.
		ActivityMethods.checkForGPSOn(activity);
        if (checkCameraHardware(this))
        { mCamera = getCameraInstance();
        }
        
	}
	
    /**
     * Returns the index of the first camera reporting CAMERA_FACING_BACK. Below API 9, or when
     * none faces back, it returns 0.
     */
    @SuppressLint("NewApi")
	private int findFirstBackFacingCamera() {
		if (Build.VERSION.SDK_INT >= 9) {
			int numberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return i;
				}
			}
		}
		return 0;
	}
	
	/**
	 * With GPS off no location client is connected and calculator is not recreated, so no fixes
	 * arrive and allowSave stays false. The camera is reopened here because onPause releases it.
	 */
	public void onResume() {
		Log.d("onResume", "CameraGps:onResume");
		super.onResume();
		if (!ActivityMethods.isGPSOn(activity)){
			ActivityMethods.turnNoGpsOn(activity);
		}
		else{
			setUpLocationClient();
			if (mLocationClient != null) {
				mLocationClient.connect();		
			}
			calculator = new ExerciseCalculator();
		}
		if (mCamera == null && checkCameraHardware(this)){
			mCamera= getCameraInstance();
		}
		if (myOrientationListener != null && myOrientationListener.canDetectOrientation()){
			myOrientationListener.enable();
		}
	}
	@Override
	public void onPause() {
		Log.d("onPause", "CameraGps::onPause");
		if (myOrientationListener != null) {
			myOrientationListener.disable();
		}
		try{
        	if (mLocationClient != null) {
                mLocationClient.disconnect();
            }
        	if (calculator != null) {
        		calculator.commitDistance(activity);
        	}
        	releaseCameraInstance();
        	stopCemeteryTimer();
        	if (timer != null) {
        		timer.cancel();
        	}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}
    @Override
	public void onDestroy() {
		Log.d("onDestroy", "CameraGps::onDestroy");
		super.onDestroy();
		if (SimpleMain.g_picture_taken_flag) {
			Intent it = new Intent(activity, PhotosPage.class);
			activity.startActivity(it);			
		}
        System.gc();
	}
    @Override
    public void onLowMemory(){
      ActivityMethods.Alert(getString(R.string.low_memory),getString(R.string.you_are_running_too_many_apps_at_once),activity);
    }

    /**
     * Installs the shutter, exit, link and drawer listeners and enables orientation tracking.
     * Shutter handlers act only on ACTION_DOWN and return true, so they consume every touch event
     * of the gesture.
     */
    private void setListeners(){
    	listeners = true;
    	if (myOrientationListener == null) {
			myOrientationListener  = new CameraOrientationListener(this);
    	}
		if(myOrientationListener.canDetectOrientation()){
			myOrientationListener.enable();
		}
		cameraButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent mv){
				if (mv.getAction() == MotionEvent.ACTION_DOWN){
					if (allowSave){
						if (isLocationCurrent){
							takePicture();
						}
						else{
							ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
						}
					}
					else {
						// The quoted limit of 36 matches updateCamera: accuracy is truncated to an
						// int and must be below 37, so 36.9 m (36) passes and 37.0 m does not.
						if (current_accuracy < 0)
						{
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
									activity);
						} else {
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
									activity);
						}
					}
				}
				return true;
			}
		});
		cameraTake.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent mv){
				if (mv.getAction() == MotionEvent.ACTION_DOWN){
					if (allowSave){
						if (isLocationCurrent){
							takePicture();
						}
						else{
							ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
						}
					}
					else {
						if (current_accuracy < 0)
						{
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
									activity);
						} else {
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
									activity);
						}
					}
				}
				return true;
			}
		});
		// Exit first removes the shutter listeners so a tap during finishing cannot start a
		// capture.
		exitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				unsetListeners();
				activity.finish();
			}
		});

		// Toggles linking: while on, the last-image icon and media button are visible and
		// takePicture uses link_id.
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!link){
					link = true;
					showLinkPreviousImage();
				}
				else{
					link = false;
					hideLinkPreviousImage();
				}
			}
		});
		// Opening the drawer widens the handle and loads the nearby cemetery list; closing
		// restores the narrow transparent handle.
		cemeteriesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
		    public void onDrawerOpened() {
		    	findViewById(R.id.handle).setBackgroundResource(R.drawable.shapesnavbar); 
		    	findViewById(R.id.handle).getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		    	showCemeteryChooserData();
		    }
		  });
		cemeteriesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
		    public void onDrawerClosed() {
		    	findViewById(R.id.handle).setBackgroundResource(R.drawable.transparentbg);  
		    	findViewById(R.id.handle).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		    }
		  });
    }
    /**
     * Disarms both shutter views and swaps the exit handler for a "still saving" toast. Clearing
     * listeners lets updateLatLonInfo or setCameraButton re-arm them once no save is pending.
     */
    private void unsetListeners(){
    	listeners = false;
		cameraButton.setOnTouchListener(null);
		cameraTake.setOnTouchListener(null);
		exitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Toast.makeText(activity, getString(R.string.please_wait_to_exit_image_still_saving), Toast.LENGTH_LONG).show();
			}
		});
    }
    /** Check if this device has a camera */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    /**
     * Uses JPEG at quality 100 when supported, otherwise RGB_565. The picture size aims at 1600 px
     * wide at the display's aspect ratio: on a 1920x1080 landscape display the ratio is 1.778 and
     * the target height is 900, so 1600x900 beats 1920x1080, whose height is 180 away.
     */
    private void setCameraDefaults(Camera mCamera){
		Log.d("CameraGps", "setCameraDefaults");
    	Parameters param = mCamera.getParameters();
    	List<Integer> formats = param.getSupportedPictureFormats();
    	if (formats.contains(ImageFormat.JPEG)){    	
    		param.setPictureFormat(ImageFormat.JPEG);
    		param.setJpegQuality(100);
    	}
    	else{
        	param.setPictureFormat(ImageFormat.RGB_565);
    	}    	
		DisplayMetrics metrics = new DisplayMetrics();  
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    display.getMetrics(metrics);
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    Size psize = getBestPictureSize(1600, width, height, param);
    	param.setPictureSize(psize.width, psize.height);     
        
        param.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
        param.setFlashMode(Parameters.FLASH_MODE_AUTO);
        param.setSceneMode(Parameters.SCENE_MODE_AUTO);
        param.setFocusMode(Parameters.FOCUS_MODE_AUTO);
    	mCamera.setParameters(param);    	
	}
    /** A safe way to get an instance of the Camera object. */
	public Camera getCameraInstance(){
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
			setCameraDefaults(c);
			if (mSurfaceView == null)
			{
				mSurfaceView = (SurfaceView) findViewById(R.id.surface);
			}
			if (mSurfaceHolder == null)
			{
				mSurfaceHolder = mSurfaceView.getHolder();
				mSurfaceHolder.addCallback(this);
				// Before Honeycomb a camera preview surface must be declared as push-buffers.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				} 
				mSurfaceHolder.setKeepScreenOn(true);		
			}
		}
		catch (Exception e){
			if (c != null) {
				c.release();
				c = null;
			}
			Toast.makeText(activity, "Camera failed to open. Please close this app and every other app that might be using the camera and try again.", Toast.LENGTH_LONG).show();
			activity.finish();
		}
		return c; // returns null if camera is unavailable
	}
	/**
	 * Stops the preview before releasing. Clearing mSurfaceHolder makes the next getCameraInstance
	 * fetch the holder again and re-register the callback.
	 */
	private void releaseCameraInstance(){
        if (mCamera != null){
        	mCamera.stopPreview();
        	mPreviewRunning = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
            mSurfaceHolder = null;
        }
    }
	/**
	 * Re-arms only the shutter and exit handlers after a save; the link and drawer listeners set
	 * in setListeners stay in place.
	 */
	private void setCameraButton(){
		listeners = true;
		cameraButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent mv){
				if (mv.getAction() == MotionEvent.ACTION_DOWN){
					if (allowSave){
						if (isLocationCurrent){
							takePicture();
						}
						else{
							ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
						}
					}
					else{
						if (current_accuracy < 0)
						{
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
									activity);
						} else {
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
									activity);
						}
					}
				}
				return true;
			}
		});
		cameraTake.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent mv){
				if (mv.getAction() == MotionEvent.ACTION_DOWN){
					if (allowSave){
						if (isLocationCurrent){
							takePicture();
						}
						else{
							ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
						}
					}
					else{
						if (current_accuracy < 0)
						{
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
									activity);
						} else {
							ActivityMethods.Alert(getString(R.string.sorry), 
									getString(R.string.your_gps_signal_is_not_accurate_enough) 
									+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
									activity);
						}
					}
				}
				return true;
			}
	    });
		exitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				unsetListeners();
				activity.finish();
			}
		});
	}
	public void closeCemeteryChooser(){
    	SlidingDrawer drawerView = (SlidingDrawer)findViewById(R.id.drawer);
    	drawerView.animateClose();
	}
	
	/**
	 * Fetches the 10 nearest cemeteries from the web on a background thread, then fills the list
	 * on the UI thread through publishProgress. With no last location nothing is published and the
	 * list is left as it was. A location that has turned null by the update step is swallowed by
	 * the catch.
	 */
	private void showCemeteryChooserData(){
		new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... items) {
            	Location current = getLocation();
            	if (current != null) {
            		Cemetery.getClosestCemeteriesFromWeb((float)current.getLatitude(),
							(float)current.getLongitude(), 10, activity);
            		publishProgress();
            	}
            	
            	return null;
			}
            protected void onProgressUpdate(Void... progress){
            	try{
					Location current = getLocation();
	            	CemeteryChooserAdapter listArrayAdapter = new CemeteryChooserAdapter(CameraGps.this,
	            			0, Cemetery.getClosestCemeteries((float)current.getLatitude(), (float)current.getLongitude(), CameraGps.this));
					mCemListView = (ListView) findViewById(R.id.list_view);
					mCemListView.setAdapter(listArrayAdapter);
					mCemListView.invalidate();
            	} catch (NullPointerException e) {
            	}
            }
        }.execute();
	}
       
    
	/**
	 * Listeners are re-armed only when no picture is being saved. allowSave is cleared before the
	 * new fix is judged, so a shutter press cannot use the previous fix's verdict. updateCamera
	 * receives currentLocation, which setLocationAndAccuracy may have replaced with the previous
	 * fix.
	 */
	protected void updateLatLonInfo(Location location) {
		try{
			if(!waitForPictureToBeSaved){				
				if(!listeners){
					setListeners();
				}
			}
			allowSave = false;
			setLocationAndAccuracy(location);
			updateCamera(currentLocation);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Accuracy is truncated to whole metres. Below 37 m saving is allowed. From 37 to 69 m and
	 * from 70 m up, saving is allowed only in indoor mode. For example, 36.8 m becomes 36 and is
	 * shown as good and allowed, while 45 m is medium and needs inside. The two worst bands show
	 * only the accuracy, not the coordinates.
	 */
	public void updateCamera(Location location) {
		int accuracy = (int)location.getAccuracy();
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		String msg = String.format(Locale.US, "%d\n%.6f %.6f",  accuracy, lat, lon);
		if (accuracy < 5){
			cameraImage.setImageResource(R.drawable.cam_green_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.great) + " - " + msg);
			reloadCemeteryData = RELOAD_CEMETERY_INT;
			allowSave = true;
		}
		else if (accuracy < 10){
			cameraImage.setImageResource(R.drawable.cam_green_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.very_good) + " - " + msg);
			reloadCemeteryData = RELOAD_CEMETERY_INT;
			allowSave = true;
		}
		else if (accuracy < 37){
			cameraImage.setImageResource(R.drawable.cam_green_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.good) + " - " + msg);
			reloadCemeteryData = RELOAD_CEMETERY_INT;
		    allowSave = true;
		}
		else if (accuracy < 50){
			cameraImage.setImageResource(R.drawable.cam_yellow_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.medium) + " - " + msg);
			if (inside){
				((TextView)findViewById(R.id.cemeteryText)).setText("Indoor mode on. GPS location may be inaccurate.");
				allowSave = true;
			}
		}
		else if (accuracy < 70){
			cameraImage.setImageResource(R.drawable.cam_yellow_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.bad) + " - " + accuracy);
			if (inside){
				((TextView)findViewById(R.id.cemeteryText)).setText("Indoor mode on. GPS location may be inaccurate.");
				allowSave = true;
			}
		}
		else {
			cameraImage.setImageResource(R.drawable.cam_yellow_blank);
			gpsAccuracyText.setText("GPS:" + getString(R.string.very_bad) + " - " + accuracy);
			if (inside){
				((TextView)findViewById(R.id.cemeteryText)).setText("Indoor mode on. GPS location may be inaccurate.");
				allowSave = true;
			}
		}
	}
	/**
	 * Returns the client's last known fix, or null without a client; callers must handle both.
	 */
	private Location getLocation()
	{
		if (mLocationClient != null){
			return mLocationClient.getLastLocation();
		}
		return null;
	}
	/**
	 * When Play services are unavailable the error dialog is shown and the activity is finished
	 * once it is dismissed, instead of creating a client.
	 */
	private void setUpLocationClient()
	{
		Log.d("CameraGps", "setupLocationClient");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if ( resultCode != ConnectionResult.SUCCESS){
        	ActivityMethods.showPlayServicesError(resultCode, this, RQS_GooglePlayServices);
        }
        else if (mLocationClient == null){
        	mLocationClient = new LocationClient(getApplicationContext(), this, this);
        }
	}
	public void onLocationChanged(Location location)
	{
		updateLatLonInfo(location);
	}
	/**
	 * Updates are requested only once the client is connected; onPause's disconnect stops them.
	 */
	public void onConnected(Bundle connectionHint) {
		if (mLocationClient !=  null){
			mLocationClient.requestLocationUpdates(REQUEST, this);
		}
	}		
	public void onDisconnected() {
		
		
	}
	public void onConnectionFailed(ConnectionResult result) {
		
		
	}
	/**
	 * A manual choice also turns off automatic cemetery updates for the rest of this activity's
	 * life.
	 */
	public void setCemetery(Cemetery Cemetery) {
		this.cemetery = Cemetery;
		((TextView)findViewById(R.id.cemeteryText)).setText(Cemetery.getCemetery_name());
		((ListView) findViewById(R.id.list_view)).invalidate();
		shouldAutoUpdateCemeteries = false;
	}
	/**
	 * If the new fix is stale but the previous one is current, the previous one is kept as
	 * current. For example, a new fix 3 min old and a previous fix 30 s old leave both fields
	 * pointing at the 30 s fix. Below 70 m the cemetery timer is started, which does nothing if it
	 * is already running; from 70 m up it is stopped.
	 */
	public void setLocationAndAccuracy(Location location)
	{ 
		prevLocation = currentLocation;
		currentLocation = location;
		
		isLocationCurrent = isWithin1Minute(currentLocation);
		if (!isLocationCurrent && isWithin1Minute(prevLocation)){
			isLocationCurrent = true;
			currentLocation = prevLocation;
		}
		
		if (isLocationCurrent)
		{
			hideCameraWaiting();
		} else {
			showCameraWaiting();
		}
		
		if (currentLocation.getAccuracy() < 38)
		{
			isAccurate = true;
		} else {
			isAccurate = false;
		}
		current_accuracy = currentLocation.getAccuracy();
		if (current_accuracy < 70)
		{
			startCemeteryTimer();
		} else {
			stopCemeteryTimer();
		}
	}
	public void hideCameraWaiting()
	{
		cameraIcon.setVisibility(View.VISIBLE);
		cameraWaiting.setVisibility(View.GONE);			
	}
	public void showCameraWaiting()	
	{
		cameraIcon.setVisibility(View.GONE);
		cameraWaiting.setVisibility(View.VISIBLE);			
	}	
	/**
	 * Formats with the US locale as month, day and hh:mm:ss, where hh is the 12-hour field and no
	 * AM/PM marker is added.
	 */
	public String getTime(Location location)
    {
		Date date=new Date(location.getTime());
		DateFormat formatter = new SimpleDateFormat("MMM d, hh:mm:ss", Locale.US);
		String dateFormatted = formatter.format(date);
	    return dateFormatted;
    }	
	public String getTime(long time)
    {
		Date date=new Date(time);
		DateFormat formatter = new SimpleDateFormat("MMM d, hh:mm:ss", Locale.US);
		String dateFormatted = formatter.format(date);
	    return dateFormatted;
    }

	/**
	 * The preview must be stopped before its size changes. The size nearest to the surface is
	 * used, with the surface's own w x h if choosing one throws. Each step is in its own try, so a
	 * rejected setParameters still lets startPreview run.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		Log.d("CameraGps", "surfaceChanged: " + w + " x " + h);
		if (mSurfaceHolder.getSurface() == null || mCamera == null){
		    // preview surface does not exist
		    return;
		}
		// stop preview before making changes
		if (mPreviewRunning) {
			try {
			    mCamera.stopPreview();			    
			    mPreviewRunning = false;
			    Log.d("CameraGps", "surfaceChanged:stopPreview");
			} catch (Exception e){
		        // ignore: tried to stop a non-existent preview
				e.printStackTrace();
			}
		}
	    Camera.Parameters parameters = mCamera.getParameters();
	    Camera.Size size;
	    try {
        	size = getBestPreviewSize(w, h, parameters);
        	parameters.setPreviewSize(size.width, size.height);
	    }
	    catch (Exception e){
	    	parameters.setPreviewSize(w, h);	    	
	    }

	    try {
		    mCamera.setParameters(parameters);
	    } catch (Exception e){
			e.printStackTrace();
        }
	    
    	try {			    	
		    mCamera.startPreview();
		    mPreviewRunning = true;
            Log.d("CameraGps", "surfaceChanged: startPreview");
        } catch (Exception e){
			e.printStackTrace();
        }
	}
	/**
	 * Attaches the new surface to the camera and starts the preview. With no camera open nothing
	 * happens, and surfaceChanged will also return early.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{		
		Log.d("CameraGps", "surfaceCreated");
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);				
				mCamera.startPreview();
			    mPreviewRunning = true;
				Log.d("CameraGps", "surfaceCreated::setPreviewDisplay & startPreview called");
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}

	/**
	 * Only records that the preview stopped; the camera itself is released in onPause.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("CameraGps", "surfaceDestroyed 1");
		mPreviewRunning = false;
	}

	/**
	 * Not a SurfaceHolder callback, since it takes no holder; it releases the camera when one is
	 * open.
	 */
	public void surfaceDestroyed() {
		Log.d("CameraGps", "surfaceDestroyed 2");
		if (mCamera != null){
			releaseCameraInstance();
		}
	}
	/**
	 * First pass: among sizes within 0.2 of the surface's aspect ratio, pick the height nearest
	 * the surface height. Second pass, used only if none qualified: nearest height regardless of
	 * ratio. For a 1280x720 surface with 640x480 (ratio 1.333, skipped), 1280x720 and 1920x1080,
	 * the result is 1280x720 with a difference of 0. Returns null when the camera lists no sizes.
	 */
	private Size getBestPreviewSize(int width, int height, Parameters parameters){ 
	    Size result = null; 
	
	    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes(); 
	    double targetRatio = (double)width / height;
		if (sizes != null){  
		    double minDiff = Double.MAX_VALUE;
		    int targetHeight = height;
		    for (Size size : sizes){
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > 0.2)
					continue;
		        if (Math.abs(size.height - targetHeight) < minDiff){
		            result = size;
		            minDiff = Math.abs(size.height - targetHeight);
		        }
		    }
		    
		    if (result == null){
		        minDiff = Double.MAX_VALUE;
		        for (Size size : sizes){
		            if (Math.abs(size.height - targetHeight) < minDiff) {
		                result = size;
		                minDiff = Math.abs(size.height - targetHeight);
		            }
		        }
		    }
		    Log.d("CameraActivity", "Using size: " + result.width + "w " + result.height + "h");

		    return result;
		}  
		return null;  
	}  
	/**
	 * Same two-pass choice as getBestPreviewSize, but the target height is derived: target_width
	 * divided by the display ratio, truncated.
	 */
	private Size getBestPictureSize(int target_width, int width, int height, Parameters parameters){ 
	    Size result = null; 
	    List<Camera.Size> sizes = parameters.getSupportedPictureSizes(); 
	    double targetRatio = (double)width / height;
	    int targetHeight = (int) (target_width / targetRatio);
   		if (sizes != null){  
		    double minDiff = Double.MAX_VALUE;
		    for (Size size : sizes){
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > 0.2)
					continue;
		        if (Math.abs(size.height - targetHeight) < minDiff){
		            result = size;
		            minDiff = Math.abs(size.height - targetHeight);
		        }
		    }
		    
		    if (result == null){
		        minDiff = Double.MAX_VALUE;
		        for (Size size : sizes){
		            if (Math.abs(size.height - targetHeight) < minDiff) {
		                result = size;
		                minDiff = Math.abs(size.height - targetHeight);
		            }
		        }
		    }
		    Log.d("CameraActivity", "Using size: " + result.width + "w " + result.height + "h");
		    return result;
   		}
   		return null;  
	}

	/**
	 * Ignored while a save is pending. The link id is captured before link and link_id are
	 * cleared, so only this shot is linked. This activity serves as the shutter callback, no raw
	 * callback is given, and the JPEG callback forwards the captured id. The UI is dimmed and the
	 * shutter disarmed until the save callback restores it.
	 */
	private void takePicture(){
		Log.d("CameraGps", "takePicture");
		if(!waitForPictureToBeSaved){
			// Freezes the orientation at the press so later rotation does not change how this
			// picture is recorded.
			SimpleMain.g_frozen_orientation = SimpleMain.g_orientation;
			waitForPictureToBeSaved = true;
			long savedLinkId = 0;
			if (link){
				savedLinkId = link_id;
			}
			link = false;
			link_id = 0;
			hideLinkPreviousImage(); 						
			if(listeners){			
				try {
					final long linkid = savedLinkId;
					mCamera.takePicture(CameraGps.this, null, new PictureCallback() {

						public void onPictureTaken(byte[] data, Camera camera) {
							CameraGps.this.onPictureTaken(data, camera, linkid);
							
						}
	
			        });
				} catch (Exception e) {
					Toast.makeText(activity, "Camera failed to take picture.", Toast.LENGTH_LONG).show();
					activity.finish();
				}				
				flash.startAnimation(flash_out);
				showCameraWaiting();
				cameraImage.setColorFilter(Color.argb(180, 51, 51, 51), android.graphics.PorterDuff.Mode.SRC_ATOP);
	    		unsetListeners();
			}
		}
	}
	/**
	 * Runs the lookup at once and then every five minutes. The null check makes repeated calls
	 * from each fix a no-op. Timer tasks run on a background thread, so the refresh is posted to
	 * the UI thread because it updates views.
	 */
	private void startCemeteryTimer() {
		if(cemeteryTimer == null){
			cemeteryTimer = new Timer();		
			cemeteryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable(){
						public void run(){
							refreshCemeteryForCurrentLocation();
						}
					});
				}
			}, 0, CEMETERY_TIME_INTERVAL);
		}
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so the field is nulled to let startCemeteryTimer
	 * create a new one.
	 */
	private void stopCemeteryTimer() {
		if(cemeteryTimer != null){
			cemeteryTimer.cancel();
			cemeteryTimer = null;
		}
	}
	
	/**
	 * Rechecks the 70 m limit on the fix current when the timer fires. Without internet the
	 * cemetery is cleared, so saved images fall back to the placeholder. Otherwise it queries only
	 * when none is set or auto-update is still on, and the found cemetery is marked visited, saved
	 * and shown.
	 */
	public void refreshCemeteryForCurrentLocation() {
		if(currentLocation!= null){
			final float latitude = (float) currentLocation.getLatitude();
			final float longitude = (float) currentLocation.getLongitude();
			final float accuracy = currentLocation.getAccuracy();
			if ((accuracy < 70)) {			
				if (!ActivityMethods.haveInternet(activity)){
					((TextView)findViewById(R.id.cemeteryText)).setText(getString(R.string.internet_connection_required));
					cemetery = null;
				}
				else if (cemetery == null || shouldAutoUpdateCemeteries){
					Cemetery.getClosestCemeteryFromWeb(latitude, longitude,
							activity, new GetCemeteryCallback() {

						@Override
						public void gotCemetery(Cemetery cem) {
							if (cem != null) {
								Log.d("CameraGps", "setCemetery");
								cemetery = cem;
								cem.setVisited(1);
								cem.save(activity);
								((TextView) findViewById(R.id.cemeteryText))
										.setText(cem.getCemetery_name());
							} else {
								((TextView) findViewById(R.id.cemeteryText))
										.setText(getString(R.string.not_in_a_cemetery));
							}
						}
					});
				}
			}
		}
	}
	public void showLinkPreviousImage()
	{
		linkButton.setImageResource(R.drawable.camera_link_blue_style1);
		((ImageView) findViewById(R.id.lastImageIcon)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.mediabutton)).setVisibility(View.VISIBLE);
	}
	public void hideLinkPreviousImage()
	{
		linkButton.setImageResource(R.drawable.camera_link_style1);
        ((ImageView) findViewById(R.id.lastImageIcon)).setVisibility(View.GONE);
 		((ImageView) findViewById(R.id.mediabutton)).setVisibility(View.GONE);

	}
	
	/**
	 * Saving runs off the UI thread. The callback re-arms the shutter, removes the grey filter and
	 * restarts the preview, because the camera stops its preview after taking a picture.
	 */
	public void onPictureTaken(byte[] data, Camera camera, long link_id) {
		Log.d("CameraGps", "onPictureTaken");
		waitForPictureToBeSaved = true;
		new SavePhotoTask(link_id, new OnFinishCallback() {

			@Override
			public void finishedSavingPicture() {
				waitForPictureToBeSaved = false;
				hideCameraWaiting();
				setCameraButton();				
				cameraImage.setColorFilter(Color.argb(0, 51, 51, 51), android.graphics.PorterDuff.Mode.SRC_ATOP);
				try {
					mCamera.startPreview();
					mPreviewRunning = true;
					Log.d("onPictureTaken", "Camera startPreview");
				} catch (Exception e) {
					Toast.makeText(activity, "Camera Preview failed to start.", Toast.LENGTH_LONG).show();
					activity.finish();
				}
			}
			
		}).execute(data);
	}
	/**
	 * Called on the UI thread after SavePhotoTask finishes, whether the save succeeded or not.
	 */
	public static interface OnFinishCallback{
		public void finishedSavingPicture();		
	}
	/**
	 * doInBackground writes the JPEG and its database row, and dbImageId stays -1 if either step
	 * produced nothing. onPostExecute shows the new icon and optionally opens Preview on success,
	 * or a toast on failure, and then always calls the callback.
	 */
	public class SavePhotoTask extends AsyncTask<byte[], Long, String> {
		private long link_id;
		private OnFinishCallback callback;
		private long dbImageId = -1;

		public SavePhotoTask(long link_id, OnFinishCallback callback) {
			this.callback = callback;
			this.link_id = link_id;
		}

		@Override
		protected String doInBackground(byte[]... jpeg) {
			String fileName = null;
			if (jpeg != null && jpeg[0] != null) {
				fileName = ActivityMethods.saveFileToSDCard(jpeg[0], activity);
				dbImageId = saveImageToXmlDatabase(fileName, link_id);
			}
			
			return fileName;
		}

		@Override
		public void onPostExecute(String fileName) {
			if (dbImageId != -1) {
				setLastImageIcon(dbImageId);
				if (ActivityMethods.getValue("previewAfterCapture", false,activity)) {
					Intent it = new Intent(activity, Preview.class);
					it.putExtra("image", dbImageId);
					activity.startActivity(it);
				}
			} else {
				Toast.makeText(activity, "Error Saving Picture. Please try taking the picture again.", Toast.LENGTH_SHORT).show();
			}
			if (callback != null) {
				callback.finishedSavingPicture();
			}
		}
	}
     /**
      * Shutter callback passed to takePicture; it only logs.
      */
     public void onShutter() {
    	Log.d("CameraGps", "onShutter");
    }

    /**
     * Returns the new row id, or -1 when there is no file, when allowSave is false at the time of
     * saving or when any step throws. allowSave is read again here, after the shutter press, and a
     * fix arriving in between may have changed it. With no cemetery set, a placeholder with id 0
     * is saved and used.
     */
    private long saveImageToXmlDatabase(String fileUri, long link_id){
    	if (fileUri == null)
    	{
    		return -1;
    	}
    	if (allowSave)
    	{
	    	try{
	    		Cemetery myCem = cemetery; 
	    		if(myCem == null)
	
	    		{
	    			myCem = new Cemetery(activity, 0);
	    			myCem.setCemetery_id(0);
	    			myCem.setCemetery_name("Undefined Cemetery");
	    			myCem.setCemetery_city("");
	    			myCem.setCemetery_country("");
	    			myCem.setCemetery_state("");
	    			myCem.setVisited(1);
	    			myCem.save(activity);
	    		}
	    		Location location = currentLocation;
	    		long newRowId = DatabaseMethods.insertImage(location, fileUri, myCem.getCemetery_name(), myCem.getCemetery_id(),activity, link_id);
	    		// Adds the picture's location to the calculator, whose distance onPause commits.
	    		calculator.storeLocation(currentLocation);
	    		boolean autoUpload = ActivityMethods.getValue("autoUpload", false, activity);
				if (autoUpload) {
					Image image = new Image(newRowId, activity);
					ArrayList<Image> array = new ArrayList<Image>();
					array.add(image);
					PictureUploader.getInstance().uploadImages(array, activity);
				}
	    		return newRowId;
	    	}
	    	catch(Exception e){
	    		String message = e.getLocalizedMessage();
	    		if (message != null){
	    			Log.e("BillionGraves Picture Saving", message);
	    		}
	    		e.printStackTrace();
	    		return -1;
	    	}
    	}
    	else
    	{
    		return -1;
    	}
	}
    /**
     * Makes the new image the link target for the next linked shot and shows its icon.
     */
    public void setLastImageIcon(long dbImageId)
    {
    	link_id = dbImageId;
    	lastImageTaken = new Image(link_id, activity);
		((ImageView) findViewById(R.id.lastImageIcon)).setImageBitmap(lastImageTaken.getIcon());
    }
	/**
	 * The menu callbacks report menus as handled but add no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;		
	}	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * Back, the secondary camera key and DPAD center are consumed; other keys get the default
	 * handling. Back is ignored while a picture is still saving. The shutter logic
	 * here repeats the button listeners and must be kept in step with them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed either way; it finishes the activity only when no save is pending.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        if (!waitForPictureToBeSaved) {
	        	activity.finish();
	        }
	        return true;
	    } else if (keyCode == secondaryCameraKey && !waitForPictureToBeSaved) {
	        	if (allowSave){
					if (isLocationCurrent){
						takePicture();
					}
					else{
						ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
					}
				}
				else{
					if (current_accuracy < 0)
					{
						ActivityMethods.Alert(getString(R.string.sorry), 
								getString(R.string.your_gps_signal_is_not_accurate_enough) 
								+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
								activity);
					} else {
						ActivityMethods.Alert(getString(R.string.sorry), 
								getString(R.string.your_gps_signal_is_not_accurate_enough) 
								+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
								activity);
					}
				}
	        return true;
	    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
	    	if (allowSave){
				if (isLocationCurrent){
					takePicture();
				}
				else{
					ActivityMethods.Alert(getString(R.string.sorry), "Your location is not current enough to take pictures. Please wait while your device obtains a more current location.", activity);
				}
			}
			else{
				if (current_accuracy < 0)
				{
					ActivityMethods.Alert(getString(R.string.sorry), 
							getString(R.string.your_gps_signal_is_not_accurate_enough) 
							+ " Your Accuracy: Unknown. Required Accuracy: 36.", 
							activity);
				} else {
					ActivityMethods.Alert(getString(R.string.sorry), 
							getString(R.string.your_gps_signal_is_not_accurate_enough) 
							+ " Your Accuracy: " + current_accuracy + ". Required Accuracy: 36.", 
							activity);
				}
			}
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
}
