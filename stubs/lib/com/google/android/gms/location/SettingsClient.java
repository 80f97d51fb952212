// Stand-in for com.google.android.gms.location.SettingsClient (Play services, not here): checks that a provider the request needs is on.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        boolean usable = true;
        for (LocationRequest r : request.requests) {
            boolean on = false;
            for (String provider : LocationUpdates.providers(lm, r)) on |= lm.isProviderEnabled(provider);
            usable &= on;
        }
        // If any request finds none of its providers on, it fails; the resolution only opens the
        // system location settings screen, unlike Play services' in-app dialog.
        if (usable) source.setResult(new LocationSettingsResponse());
        else source.setException(new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is turned off",
                PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE))));
        return source.getTask();
    }
}
