/*
 * Receives Android location updates, stores the latest fix both as a Location and as integer
 * coordinates, and forwards each update to an optional main callback. Until the first update
 * arrives, the getters return 0 and null.
 */
package com.quanezo.BillionGraves;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class GeoLocator implements LocationListener {
	int lat = 0;
	int lng = 0;
	main activity;
	Location location;

	public GeoLocator() {
	}
	
	public GeoLocator(main callback) {
		activity = callback;
	}

	@Override
	public void onLocationChanged(Location location) {

		// coordinates are kept as integer microdegrees
		this.lat = (int) (location.getLatitude() * 1000000);
		// The cast truncates toward zero, so a latitude of 40.5 becomes 40500000.
		this.lng = (int) (location.getLongitude() * 1000000);
		this.location = location;
		
		 // The no-argument constructor leaves activity null, so updates are then only stored.
		 if(activity != null){
			 activity.updateLatLonInfo(lat, lng, location.getAccuracy(), location.getProvider());
		 }
	}

	public void showGPSData(Location location) {
		// Coordinates come from the stored fix, but accuracy and provider come from the argument.
		Log.d("GPS Data", "Longitude2: " + this.lng);
		Log.d("GPS Data", "Latitude2: " + this.lat);
		Log.d("GPS Data", "Accuracy2: " + location.getAccuracy());
		Log.d("GPS Data", "Provider2: " + location.getProvider());

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("GPS Data", "Provider: " + provider);
		Log.d("GPS Data", "Status: " + status);
	}

	public int getLastLatitude() {
		return this.lat;
	}

	public int getLastLongitude() {
		return this.lng;
	}

	public Location getLocation() {
		return location;
	}

}
