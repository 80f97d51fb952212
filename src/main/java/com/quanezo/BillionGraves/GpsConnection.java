package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * The background task does no work; listeners are registered on whatever thread calls start.
 */
public class GpsConnection extends AsyncTask<Void, Void, Void> {
	/** The location listeners */
	private GpsLocationManager gpsManager;
	private NetworkLocationManager networkManager;
	private GPSStatusManager gpsStatusManager;

	/** The context of the app */
	private Context context;

	public static final int GPS_CONNECTION = 121;
	/**
	 * -10 means no result code was given; any negative value falls back to GPS_CONNECTION.
	 */
	private int type = -10;

	/** The location on the device */
	public static Location location;

	/** The manager that controls the gps settings */
	private static LocationManager gpsLocationManager;

	public GpsConnection(Context cont) {
		context = cont;
		gpsLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public GpsConnection(Context cont, int resultCode) {
		context = cont;
		gpsLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		type = resultCode;
	}

	public void start() {
		startGpsLocation();
	}

	public void stop() {
		stopGpsLocation();
	}

	/**
	 * In this method we create a manager and register so we can receive
	 * location information from the system.
	 */
	public void startGpsLocation() {
		try {
			// Set the manager
			gpsManager = new GpsLocationManager();

			Bundle bundle = new Bundle();
			// Asks the gps provider to inject assistance data and time before updates are
			// requested; both commands share one empty bundle.
			gpsLocationManager.sendExtraCommand("gps", "force_xtra_injection", bundle);
			gpsLocationManager.sendExtraCommand("gps", "force_time_injection", bundle);

			// Add the manager to the locationlistener
			gpsLocationManager.requestLocationUpdates(getLocationProvider(Criteria.POWER_HIGH, Criteria.ACCURACY_FINE), 0, 0.0f, gpsManager);

			// Start listening for status events
			if (gpsStatusManager != null)
				gpsLocationManager.removeGpsStatusListener(gpsStatusManager);
			gpsStatusManager = new GPSStatusManager(gpsLocationManager);
			gpsLocationManager.addGpsStatusListener(gpsStatusManager);
		} catch (Exception ex) {
			Log.e("GpsConnection", "Could not start gps location updates", ex);
		}
	}

	public void startNetworkLocation() {
		try {
			// Set the manager
			networkManager = new NetworkLocationManager();

			// Add the manager to the locationlistener
			gpsLocationManager.requestLocationUpdates(getLocationProvider(0, Criteria.NO_REQUIREMENT), 300, 0.0f, networkManager);
		} catch (Exception ex) {
		}
	}

	public void stopGpsLocation() {
		try {
			gpsLocationManager.removeUpdates(gpsManager);
			if (gpsStatusManager != null) {
				gpsLocationManager.removeGpsStatusListener(gpsStatusManager);
				gpsStatusManager = null;
			}
		} catch (Exception ex) {
		}
	}

	public void stopNetworkLocation() {
		try {
			gpsLocationManager.removeUpdates(networkManager);
		} catch (Exception ex) {
		}
	}

	/**
	 * This class will forward the changes if the location to the correct
	 * activity.
	 */
	public class NetworkLocationManager implements LocationListener {
		/**
		 * When the location changes we send the update to the activity.
		 */
		@Override
		public void onLocationChanged(Location location) {
			// Send the info on
			updateActivityLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		/**
		 * Shows the new provider status as a toast.
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// A status matching none of the three constants leaves the text null.
			String isCurrently = null;

			if (status == LocationProvider.AVAILABLE)
				isCurrently = "Available";
			if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
				isCurrently = "Temporarily Unavailable";
			if (status == LocationProvider.OUT_OF_SERVICE)
				isCurrently = "Out of Service";

			Toast.makeText(context, isCurrently, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This class will forward the changes if the location to the correct
	 * activity.
	 */
	public class GpsLocationManager implements LocationListener {
		/**
		 * When the location changes we send the update to the activity.
		 */
		@Override
		public void onLocationChanged(Location location) {
			// Send the info on
			updateActivityLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/**
	 * Send the information back to the activity.
	 * 
	 * @param location
	 */
	public void updateActivityLocation(Location location) {
		Intent intent = new Intent();

		// Add the values to the event
		intent.putExtra("latitude", location.getLatitude());
		intent.putExtra("longitude", location.getLongitude());
		intent.putExtra("accuracy", location.getAccuracy());
		intent.putExtra("provider", location.getProvider());
		intent.putExtra("time", location.getTime());

		// The main and CameraGps screens read the static field; other activities get a pending
		// result with the fix in the intent.
		if (context instanceof main) {
			GpsConnection.location = location;
		} else if (context instanceof CameraGps) {
			GpsConnection.location = location;
		} else {
			if (context instanceof Activity) {
				// A result code from the constructor overrides the default request code.
				if (type > -1)
					((Activity) context).createPendingResult(type, intent, 0);
				else
					((Activity) context).createPendingResult(GPS_CONNECTION, intent, 0);
			} else
				GpsConnection.location = location;
		}
	}

	/**
	 * A helper method for getting a provider
	 * 
	 * @param power_requirement
	 * @param accuracy_requirement
	 * @return the name of the best enabled provider
	 */
	private String getLocationProvider(int power_requirement, int accuracy_requirement) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(accuracy_requirement);
		criteria.setPowerRequirement(power_requirement);

		// Only enabled providers are considered, so this can return null.
		return gpsLocationManager.getBestProvider(criteria, true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	}

	public static Location getLastKnownLocation() {
		// Prefers the last gps fix and falls back to the network fix.
		return gpsLocationManager.getLastKnownLocation("gps") != null ? gpsLocationManager.getLastKnownLocation("gps") : gpsLocationManager.getLastKnownLocation("network");
	}

	public static Location getLastKnownLocation(String loc) {
		// Any provider without a last fix falls back to network.
		return gpsLocationManager.getLastKnownLocation(loc) != null ? gpsLocationManager.getLastKnownLocation(loc) : gpsLocationManager.getLastKnownLocation("network");
	}
}
