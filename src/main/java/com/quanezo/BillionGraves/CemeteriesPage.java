/*
 * Shows the cemeteries near the user and lets them search by name, go home, or open the
 * add-cemetery screen. When GPS is on, onCreate shows a spinner and connects a Play services
 * location client. onConnected then asks for high-accuracy updates, and onLocationChanged loads
 * cemeteries on the first fix better than 50 m, and again after ten minutes. The list is first
 * filled with every stored cemetery, then replaced by the closest-cemeteries result of a
 * background task, which also hides the spinner. The client disconnects in onPause and reconnects
 * in onResume, and analytics sessions follow the same lifecycle.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.quanezo.BillionGraves.database.Cemetery;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own listener for location fixes and for client connection events, so those callbacks
 * work directly on this activity's fields.
 */
public class CemeteriesPage extends Activity implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{
	public 	EditText searchText;
	public 	View searchButton;
	public 	View homeButton;
	public 	View addCemetery;
	public ListView list;

	/**
	 * Read once in onCreate from the stored "inside_mode" setting, which defaults to false.
	 */
	public boolean inside;

	// ANALYTICS
	public GoogleAnalyticsTracker tracker;
	public String ANA_ID = "UA-00000000-0";

	public void onCreate(Bundle icicle)
	{

		// call the super class onCreate to complete the creation of activity like
		// the view hierarchy
		super.onCreate(icicle);

		// set the current View

		setContentView(R.layout.cemeteries_page);

		// Both static references point at the newest instance, so listeners, the spinner and other
		// code can reach it; each new instance overwrites them.
		activity = this;
		MAIN_ACTIVITY = this;
		
		// ANAlytics Setup
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession(ANA_ID, this);

		inside = ActivityMethods.getValue("inside_mode", false, activity);

		homeButton = findViewById(R.id.homeButton);
		searchButton = findViewById(R.id.searchButton);
		addCemetery  = findViewById(R.id.add_cemetery);
		searchText = (EditText)findViewById(R.id.searchText);
		list = (ListView)findViewById(R.id.list_view_cemeteries);

		// Check if GPS is turned on
		if( ! ActivityMethods.isGPSOn(activity)){
			// With GPS off, no location client is created, so onLocationChanged never fires for
			// this instance.
			ActivityMethods.turnNoGpsOn(activity);
		} else {
			showSpinner(getString(R.string.loading));
			setUpLocationClient();
			
			// The client stays null when setUpLocationClient found Play services unavailable.
			if(mLocationClient != null){
				mLocationClient.connect();
			}
		}
		setListeners();
	}

	/**
	 * Asks for a fix every 10 s, accepts faster ones down to 1 s, at high accuracy; it is passed
	 * to requestLocationUpdates in onConnected.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(10000)         // 10 seconds
			.setFastestInterval(1000)    // 1 second
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private LocationClient mLocationClient;

	/**
	 * Request code handed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	
	
	public void onResume(){
		super.onResume();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession(ANA_ID, this);
		// onResume also runs right after onCreate, while the client is still connecting, so this
		// check stops a second connect; after onPause has disconnected it, this reconnects.
		if(mLocationClient != null && !mLocationClient.isConnected() && !mLocationClient.isConnecting()){
			mLocationClient.connect();
		}
	}

	public void onPause(){
		super.onPause();

		// Queued analytics events are sent only with a connection; the session is stopped either
		// way.
		if(ActivityMethods.haveInternet(activity))
		{
			tracker.dispatch();
		}
		tracker.stopSession();
		
		// A failing disconnect only prints a stack trace, so pausing goes on.
		try
		{	
			if(mLocationClient != null){
				mLocationClient.disconnect();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		
		if(ActivityMethods.haveInternet(activity))
		{
			tracker.dispatch();
		}
		tracker.stopSession();
	}

	// Set up the listeners for the different views
	public void setListeners()
	{	
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Clicks", "Button", "Search Cemeteries", 1);

				String search = searchText.getText().toString();

				// Empty text starts no search and shows no spinner.
				if(search != null && !search.equals("")){
					ActivityMethods.CallFunctionInBackground("searchForCemeteryOnWebByName", search, 10, activity);
					// The message is the searching_for string followed by the query in single
					// quotes.
					showSpinner(getString(R.string.searching_for) +" '" + search + "'");
				}
			}});

		homeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.finish();
			}});

		addCemetery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				tracker.trackEvent("Clicks", "Button", "Add a Cemetery", 2);
				Intent it = new Intent();
				it.setClassName(activity, "com.quanezo.BillionGraves.AddACemetery");
				activity.startActivity(it);
				activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
			}});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the keyboard's search action is consumed; any other action returns false
				// and gets default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					searchButton.performClick();			
					handled = true;
				}

				return handled;
			}});

	}

	// Displays the cemeteries nearby
	public void showCemeteries(){
		
		// Fills the list synchronously with every stored cemetery.
		getCemeteryList();
	}

	/**
	 * On the background thread, the web request runs to completion before the local
	 * closest-cemeteries query is read. The result becomes the list's adapter on the UI thread,
	 * and the spinner is hidden there.
	 */
	public void getClosestCemeteryList(final float latitude, final float longitude){
		new AsyncTask<Void, Void, ArrayList<Cemetery>>(){
			@Override
			protected ArrayList<Cemetery> doInBackground(Void... par){
				// Get list of cemeteries
				Cemetery.getClosestCemeteriesFromWeb(latitude, longitude, 50, activity);
				ArrayList<Cemetery> cemeteryList = Cemetery.getClosestCemeteries(latitude, longitude, activity);
				return cemeteryList;
			}

			@Override
			public void onPostExecute(ArrayList<Cemetery> cemeteries){
				// List of the closest cemeteries
				CemeteryAdapter listArrayAdapter = new CemeteryAdapter(activity, 0, cemeteries);
				list.setAdapter(listArrayAdapter);
				hideSpinner();
			}
		}.execute();
	}

	public static Activity MAIN_ACTIVITY;

	public static Activity activity;

	public static ProgressDialog spinner;


	public void showSpinner(String text)
	{
		// Each call builds a new dialog and overwrites the static reference, so hideSpinner can
		// only dismiss the latest one.
		spinner = new ProgressDialog(activity);
		spinner.setTitle(getString(R.string.searching));
		spinner.setCancelable(true);
		spinner.setMessage(text);
		spinner.show();
	}

	public void hideSpinner()
	{
		// The null check lets hideSpinner run twice, for example from setUpLocationClient and
		// later from onPostExecute.
		if(spinner != null)
			spinner.dismiss();

		spinner = null;
	}

	/**
	 * True until the first fix better than 50 m has loaded the list.
	 */
	public boolean requestLoc = true;

	// Get the list of cemeteries
	public void getCemeteryList(){
		CemeteryAdapter listArrayAdapter = new CemeteryAdapter(activity, 0, Cemetery.getAllCemeteries(activity));
		list.setAdapter(listArrayAdapter);
	}




	/**
	 * Durations in milliseconds; for example, TEN_MIN is 600000.
	 */
	public long ONE_MIN = 60000;
	public long TWO_MIN = 60000 * 2;
	public long FIVE_MIN = 60000 * 5;
	public long TEN_MIN = 60000 * 10;

	private void setUpLocationClient() {
		Log.d("CemeteriesPage", "setupLocationClient");
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// No fix will come without Play services, so the spinner is hidden and the client is left
		// null.
		if(resultCode != ConnectionResult.SUCCESS){
			hideSpinner();
			ActivityMethods.showPlayServicesError(resultCode, this, RQS_GooglePlayServices);
		} else if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this, this);
		}
	}

	public long lastCemeteryUpdate = 0;

	

	@Override
	public void onLocationChanged(Location location) {
		Log.d("CemeteriesPage", "onLocationChanged");
		double latD = location.getLatitude();
		double lonD = location.getLongitude();
		float accuracy = location.getAccuracy();

		Calendar calNow = Calendar.getInstance();
		long now = calNow.getTimeInMillis();
		
		// The first fix sets the base time, so delta starts at 0 and requestLoc alone allows the
		// first load.
		if(lastCemeteryUpdate == 0){
			lastCemeteryUpdate = now;
		}
		
		long delta = now-lastCemeteryUpdate;
		// Refresh on the first accurate fix, then at most every ten minutes
		if(accuracy < 50 && (requestLoc || delta > TEN_MIN)){
			// Example: a fix at 80 m is ignored, and a 20 m fix loads. A later 20 m fix after 5
			// min has a delta of 300000, which is not over 600000, so it is skipped; one after 11
			// min (660000) loads again.
			requestLoc = false;
			lastCemeteryUpdate = now;
			// The closest-list task starts first, but its onPostExecute runs on the UI thread
			// after the background fetch ends. It therefore replaces the full list that
			// showCemeteries sets right away.
			getClosestCemeteryList((float)latD, (float)lonD);
			showCemeteries();
		}
		Log.d("CemeteriesPage", "(Listener)Accuracy: " + location.getAccuracy()); 
	}
	@Override
	public PendingIntent createPendingResult(int requestCode, Intent data,
			int flags) {
		Bundle extras = data.getExtras();
		double currentLat = extras.getDouble("latitude");
		double currentLon = extras.getDouble("longitude");
		float accuracy = extras.getFloat("accuracy");
		String provider = extras.getString("provider");
		int seconds = extras.getInt("time");

		Calendar calNow = Calendar.getInstance();
		Calendar calNowGMT  = ActivityMethods.convertToGMT(calNow);
		long nowCalc = calNowGMT.getTimeInMillis();

		int seconds_24_hours = seconds * 24;  

		return null;
	}

	/**
	 * Compares the fix's time with now: null gives false, and only a delta strictly under 600000
	 * ms gives true.
	 */
	public boolean isWithinLast10Mins(Location location)
	{
		boolean answer = false;

		if(location != null)
		{
			long then = location.getTime();

			Calendar calNow = Calendar.getInstance();
			long now  = calNow.getTimeInMillis();

			long delta =  (now-then);

			Log.d("GPS","Time Delta: " + delta);
			if(delta < TEN_MIN)
			{
				answer = true;
			}
		}

		return answer;
	}

	public boolean isWithinLast1Mins(Location location)
	{
		boolean answer = false;

		if(location != null)
		{
			long then = location.getTime();

			Calendar calNow = Calendar.getInstance();
			long now  = calNow.getTimeInMillis();

			long delta =  (now-then);

			Log.d("GPS","Time Delta: " + delta);
			if(delta < TWO_MIN)
			{
				answer = true;
			}
		}

		return answer;
	}

	public void showAd()
	{
	}

	public void adWhirlGeneric()
	{
	}
	
	// This method is called once the API is successfully connected.
	@Override
	public void onConnected(Bundle connectionHint) {
		if(mLocationClient != null){
			// Updates go to this activity's onLocationChanged.
			mLocationClient.requestLocationUpdates(REQUEST, this);
		}
	}
	
	@Override
    public void onDisconnected() {
    }
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
}
