/*
 * Does the same as CemeteryPopulator without reading media_id. It fetches one cemetery's markers
 * in the background, walks them from last to first, adds each lat/lon to GoogleMaps2 through
 * addGeoItem, and logs and skips entries that fail to parse. A final empty update makes
 * onProgressUpdate, on the UI thread, stop the spinner and show clusters.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CemeteryPopulator2 extends AsyncTask<Void, Double, Void>{
	double latD, lonD;
	int cemetery_id;
	Activity activity;
	public CemeteryPopulator2(int cemetery_id, Activity activity){
		super();
		this.cemetery_id = cemetery_id;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("CemeteryPopulator2", "doInBackground");
		JSONArray data = ActivityMethods.getCemeteryMarkers(cemetery_id, activity);

		// Entries are read in reverse order, from the last index down to 0.
		for(int i = data.length()-1; i >= 0; i--){
			try {
				JSONObject jo = data.getJSONObject(i);
				latD = jo.getDouble("lat");
				lonD = jo.getDouble("lon");

				this.publishProgress(latD, lonD);
				((GoogleMaps2)activity).addGeoItem( new LatLng(latD, lonD) );

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// An update with no values is the end signal; updates that carry coordinates do nothing in
		// onProgressUpdate.
		this.publishProgress();
		return null;
	}

	protected void onProgressUpdate(Double...vars) {
		Log.d("CemeteryPopulator2", "onProgressUpdate");
		if(activity instanceof GoogleMaps2){
			// An empty update marks the end of loading
			if(vars == null || vars.length == 0){
				((GoogleMaps2)activity).stopSpinner();
				((GoogleMaps2)activity).showClusters();
			}

		}
	}
}
