/*
 * Adapts Android's framework GPS LocationListener to a Play services LocationListener supplied by
 * the caller. start registers this object with the system LocationManager, each GPS fix arrives in
 * onLocationChanged and is handed straight to the wrapped listener, and stop unregisters it. Call
 * start before stop; without fine-location permission start does nothing, and stop then has
 * nothing to remove.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;

public class CameraDefaultLocationManager implements LocationListener
{

  private final Context context;
  private com.google.android.gms.location.LocationListener locationListener;
  private LocationManager locationManager;

  public CameraDefaultLocationManager(Context context, com.google.android.gms.location.LocationListener locationListener)
  {

    this.context = context;
    this.locationListener = locationListener;
  }

  public void start()
  {

    // Without ACCESS_FINE_LOCATION the method returns quietly and leaves locationManager null, so
    // no fixes are delivered and the caller gets no error.
    if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
    {
      return;
    }

    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // A minimum time of 0 and a minimum distance of 0 ask for every GPS fix the provider produces,
    // with no throttling.
    locationManager.requestLocationUpdates(
      LocationManager.GPS_PROVIDER,
      0,
      0,
      this);
  }

  private LocationRequest getLocationRequest()
  {

    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(1000);
    return locationRequest;
  }

  public void stop()
  {

    // Null when start was never called, or when start returned early for lack of permission.
    if (locationManager != null)
    {
      locationManager.removeUpdates(this);
    }
  }

  @Override
  public void onLocationChanged(Location location)
  {

    locationListener.onLocationChanged(location);
  }

  /**
   * Status changes and provider enable or disable events are ignored; only fixes are forwarded.
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {

  }

  @Override
  public void onProviderEnabled(String provider)
  {

  }

  @Override
  public void onProviderDisabled(String provider)
  {

  }
}
