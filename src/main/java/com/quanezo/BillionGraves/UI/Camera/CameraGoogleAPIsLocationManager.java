/*
 * Delivers filtered location fixes from the Play services fused location provider to a
 * caller-supplied LocationListener. start first asks the settings client whether high-accuracy
 * location is available and shows the system resolution dialog when needed. Then, if fine or
 * coarse permission is held, it forwards a cached fix no older than two minutes and subscribes to
 * updates. Each update passes through isBetterLocation, which compares it with currentBestLocation
 * on age, accuracy and provider; only accepted fixes replace currentBestLocation and reach the
 * listener. stop unsubscribes the callback.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Calendar;

public class CameraGoogleAPIsLocationManager
{

  private static final String TAG = "CameraGoogleAPI";
  /**
   * Request code sent with the settings resolution dialog; the host activity receives it in
   * onActivityResult.
   */
  private static final int REQUEST_CHECK_SETTINGS = 34;
  private static final int THIRTY_SECONDS = 30 * 1000;
  /**
   * Equals 120000 ms; on start, a cached fix older than this is not forwarded.
   */
  private static final int TWO_MINUTES = THIRTY_SECONDS * 4;
  private final Activity activity;
  private final LocationCallback locationCallback;
  private LocationListener locationListener;
  /**
   * Set only from the update callback; the cached fix forwarded in start does not change it.
   */
  private Location currentBestLocation;
  private FusedLocationProviderClient client;

  public CameraGoogleAPIsLocationManager(Activity context, LocationListener locationListener)
  {

    this.activity = context;
    this.locationListener = locationListener;

    this.client = LocationServices.getFusedLocationProviderClient(context);

    this.locationCallback = new LocationCallback()
    {
      @Override
      public void onLocationResult(LocationResult locationResult)
      {

        super.onLocationResult(locationResult);
        Location location = locationResult.getLastLocation();
        // Rejected fixes are only logged with their accuracy.
        if (isBetterLocation(location))
        {
          currentBestLocation = location;
          CameraGoogleAPIsLocationManager.this.locationListener.onLocationChanged(location);
        }
        else
        {
          Log.d(TAG, "Skipping Location: " + location.getAccuracy());
        }
      }
    };
  }

  public void start()
  {

    // The settings check uses the same request as the subscription below, so the dialog asks for
    // exactly what the updates need.
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(getLocationRequest());
    LocationSettingsRequest locationRequest = builder.build();

    LocationServices.getSettingsClient(activity)
      .checkLocationSettings(locationRequest)
      .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
      {
        @Override
        public void onComplete(Task<LocationSettingsResponse> task)
        {

          try
          {
            // On success the response is not used, and any status other than RESOLUTION_REQUIRED
            // is ignored.
            LocationSettingsResponse response = task.getResult(ApiException.class);
          } catch (ApiException exception)
          {
            switch (exception.getStatusCode())
            {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
              try
              {
                // Cast to a resolvable exception.
                ResolvableApiException resolvable = (ResolvableApiException) exception;
                // Show the dialog by calling startResolutionForResult(),
                // and check the result in onActivityResult().
                resolvable.startResolutionForResult(
                  activity,
                  REQUEST_CHECK_SETTINGS
                );
              } catch (IntentSender.SendIntentException e)
              {
                // Ignore the error.
              } catch (ClassCastException e)
              {
                // Ignore, should be an impossible error.
              }
              break;
            }
          }
        }
      });

    // The subscription goes ahead when either fine or coarse permission is held; with neither, the
    // method returns and nothing is requested. This check runs right away, without waiting for the
    // asynchronous settings check to finish.
    if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
      (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
    {
      return;
    }

    client.getLastLocation()
      .addOnSuccessListener(location -> {
        if (location != null)
        {
          // The cached fix is forwarded directly and bypasses isBetterLocation. Later updates are
          // therefore still compared only with fixes that came through the callback.
          if (!isTooOld(location, TWO_MINUTES))
          {
            // Logic to handle location object
            locationListener.onLocationChanged(location);
          }
        }
      });

    client.requestLocationUpdates(
      getLocationRequest(),
      locationCallback,
      null
    );
  }

  /**
   * Requests high accuracy with updates about every 1000 ms. The 0.5 m smallest displacement holds
   * back fixes that show less movement than that.
   */
  private LocationRequest getLocationRequest()
  {

    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setSmallestDisplacement(0.5f);
    locationRequest.setInterval(1000);
    return locationRequest;
  }

  public void stop()
  {

    // Removes only the update subscription. currentBestLocation is kept, so after a later start,
    // new fixes are compared with the old best one.
    client.removeLocationUpdates(locationCallback);
  }

  private boolean isBetterLocation(Location location)
  {

    // Until a fix has been accepted, any fix is accepted.
    if (currentBestLocation == null)
    {
      return true;
    }
    else
    {

      // Check whether the new location fix is newer or older

      long timeDelta = location.getTime() - currentBestLocation.getTime();

      // Example: a new fix timestamped 45000 ms after the current best is significantly newer and
      // is accepted at once; a fix timestamped 45000 ms before it is rejected.
      boolean isSignificantlyNewer = timeDelta > THIRTY_SECONDS;
      boolean isSignificantlyOlder = timeDelta < -THIRTY_SECONDS;
      boolean isNewer = timeDelta > 0;

      // If it's been more than thirty seconds since the current location, use
      // the new location because the user has likely moved.
      if (isSignificantlyNewer)
      {
        return true;
        // If the new location is more than thirty seconds older, it must be worse
      }
      else if (isSignificantlyOlder)
      {
        return false;
      }

      // Check whether the new location fix is more or less accurate
      int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
      boolean isLessAccurate = accuracyDelta > 0;
      boolean isMoreAccurate = accuracyDelta < 0;
      boolean isSignificantlyLessAccurate = accuracyDelta > 40;

      // Check if the old and new location are from the same provider
      boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

      // Determine location quality using a combination of timeliness and accuracy
      return isMoreAccurate ||
        (isNewer && !isLessAccurate) ||
        (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
    }
  }

  /**
   * Checks whether two providers are the same
   */
  private boolean isSameProvider(String provider1, String provider2)
  {

    // Two null providers count as equal; a null and a non-null provider do not.
    if (provider1 == null)
    {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }

  private boolean isTooOld(Location location, long longerThan)
  {

    // Compares the device clock with the fix time. Example: a fix 150000 ms old exceeds 120000 ms
    // and is too old.
    java.util.Calendar c = java.util.Calendar.getInstance();
    long timeInMillisNow = c.getTimeInMillis();
    return timeInMillisNow - location.getTime() > longerThan;
  }
}
