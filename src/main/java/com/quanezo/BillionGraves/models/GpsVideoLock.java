/*
 * Captures an Android Location fix: latitude, longitude, bearing, accuracy and speed, plus two
 * timestamps formatted by ActivityMethods.calendarToString.
 */
package com.quanezo.BillionGraves.models;

import android.location.Location;

import com.quanezo.BillionGraves.ActivityMethods;

import java.io.Serializable;
import java.util.Calendar;

public class GpsVideoLock implements Serializable {
    private String geotime;
    private String curtime;
    private double lat;
    private double lon;
    private double heading;
    private float accuracy;
    private float speed;

    public GpsVideoLock(Location gpsLock) {
        // geotime is the fix's own time and curtime is the time this object was built; the gap
        // between them shows how old the fix was.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(gpsLock.getTime());
        geotime = ActivityMethods.calendarToString(cal);
        curtime = ActivityMethods.calendarToString(Calendar.getInstance());
        lat = gpsLock.getLatitude();
        lon = gpsLock.getLongitude();
        heading = gpsLock.getBearing();
        accuracy = gpsLock.getAccuracy();
        speed = gpsLock.getSpeed();
    }

    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public double getHeading() { return heading; }
    public float getAccuracy() { return accuracy; }
}
