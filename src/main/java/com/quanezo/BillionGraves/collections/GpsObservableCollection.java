/*
 * Base for collections driven by location: construction opens a GpsConnection, registers this
 * object as its listener and starts network location, so subclasses receive gpsLocationChanged
 * callbacks. isGPSOn looks only at whether a connection object exists, which is why turnOffGPS
 * stops it, unregisters from it and then nulls it.
 */
package com.quanezo.BillionGraves.collections;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.gps.GpsConnection;

public abstract class GpsObservableCollection extends ObservableCollection implements GpsConnection.GpsConnectionListener {
    private GpsConnection connection;

    protected GpsObservableCollection() {
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        turnOnGPS();
    }

    public void turnOnGPS() {
        ActivityMethods.checkForGPSOn(App.app());
        // The old connection is stopped and unregistered before it is replaced, so it no longer
        // calls this collection.
        if (connection != null) {
            connection.stopNetworkLocation();
            connection.removeListener(this);
        }
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        GpsConnection.getLastKnownLocation();
        connection.startNetworkLocation();
    }

    public boolean isGPSOn() {
        return connection != null;
    }

    public void turnOffGPS() {
        if (connection != null) {
            connection.stopNetworkLocation();
            connection.removeListener(this);
        }
        connection = null;
    }
}
