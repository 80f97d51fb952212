// Stand-in for the old com.google.android.gms.location.LocationClient (Play services <= 6, not served): over Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private boolean connected, connecting;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        // The failure listener is dropped, as connecting never fails here, unlike Play services.
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public void connect() {
        if (connected) return;
        connected = connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            if (connected) callbacks.onConnected(null);
        });
    }

    @Override
    public void disconnect() {
        for (android.location.LocationListener l : listeners.values()) LocationUpdates.stop(context, l);
        listeners.clear();
        connected = connecting = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public Location getLastLocation() {
        if (!connected) throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        return LocationUpdates.last(context);
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        if (!connected) throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        android.location.LocationListener old = listeners.remove(listener);
        if (old != null) LocationUpdates.stop(context, old);
        android.location.LocationListener l = listener::onLocationChanged;
        LocationUpdates.start(context, request, l, null);
        listeners.put(listener, l);
    }
}
