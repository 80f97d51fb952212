/*
 * Lists the cemeteries the user has visited. onCreate starts analytics and calls showCemeteries.
 * That starts a background task that builds a CemeteryVisitedAdapter from
 * Cemetery.getVisistedCemeteries, then hands it to the ListView on the UI thread, and makes the
 * home button close the screen with a slide-out animation. Analytics sessions start in onCreate
 * and onResume, and are dispatched when online and stopped in onPause and onDestroy.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quanezo.BillionGraves.database.Cemetery;

import java.util.Timer;

public class CemeteriesVisitedPage extends Activity {
	/**
	 * Static reference to the newest instance, used by the listener and the background task.
	 */
	public	static Activity activity;
	public	static ProgressDialog spinner;

	public CemeteryVisitedAdapter cemAdapter;

	public boolean requestLoc;
	public boolean inside;
	
	public Timer timer;
	
	// ANALYTICS
	public GoogleAnalyticsTracker tracker;
	public String ANA_ID  = "UA-00000000-0";
	
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.cemeteries_visited_page);
		activity = this;
		
		// ANAlytics Setup
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession(ANA_ID, this);
		
		// Show Cemeteries Visited
		showCemeteries();
	}		

	public void onResume(){
		super.onResume();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession(ANA_ID, this);
	}
	
	public void onPause(){
		super.onPause();

		if(ActivityMethods.haveInternet(activity))
		{
			tracker.dispatch();
		}
		tracker.stopSession();
	}
	
	public void onDestroy(){
		super.onDestroy();
		if(ActivityMethods.haveInternet(activity))
		{
			tracker.dispatch();
		}
		tracker.stopSession();
	}

	
	public void showCemeteries(){
		getCemeteryList();
		findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The exit animation is set right after finish, so it replaces the default
				// transition.
				activity.finish();
				activity.overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);				
			}});
	}
	
	public void getCemeteryList(){
		// The adapter and its list are built off the UI thread. publishProgress then moves to
		// onProgressUpdate, which runs on the UI thread where the ListView may be touched.
		new AsyncTask<Void, Void, Void>(){
			protected Void doInBackground(Void ...pars){
				// Get list of cemeteries
				cemAdapter = new CemeteryVisitedAdapter(activity, 0, Cemetery.getVisistedCemeteries(activity));
				publishProgress();
				return null;
			}
			
			protected void onProgressUpdate(Void ...pars){
				// List of most recently visited cemeteries
				ListView list = (ListView)findViewById(R.id.list_view_cemeteries);
				list.setAdapter(cemAdapter);
				
			}
		}.execute();

	}
}
