/*
 * Keeps the satellites from the most recent GPS satellite-status event in static fields, so other
 * code can read them through static getters without holding the listener. Each status event
 * replaces the list.
 */
package com.quanezo.BillionGraves;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GPSStatusManager implements GpsStatus.Listener {

	/**
	 * Null until the first satellite-status event arrives.
	 */
	private static ArrayList<GpsSatellite> satellites;
	private static LocationManager locationManager;
	
	public GPSStatusManager(  LocationManager locationManager ) {
		// The manager is stored statically, so a later instance replaces it for every reader.
		this.locationManager = locationManager;
	}
	
	@Override
	public void onGpsStatusChanged(int event) {
		  // Other GPS events are ignored and leave the last satellite list unchanged.
		  switch (event){
		  
		  case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	          GpsStatus gpsStatus = locationManager.getGpsStatus(null);
	          Iterable<GpsSatellite> gpsSatellites = gpsStatus.getSatellites();
	          Iterator itr = gpsSatellites.iterator();

	          // A new list is built rather than clearing the old one, so a list already returned
	          // by getSatellites keeps its earlier contents.
	          satellites = new ArrayList<GpsSatellite>();
	          while (itr.hasNext()) { 
	              GpsSatellite gSat = (GpsSatellite) itr.next();
	              satellites.add(gSat);
	          }
	          break;
		  }
    }
	
	public static ArrayList<GpsSatellite> getSatellites() {
		return satellites;
	}
	
	public static LocationManager getLocationManager() {
		return locationManager;
	}
}
