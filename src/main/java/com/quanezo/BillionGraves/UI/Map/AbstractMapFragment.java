/*
 * Hosts a Google map inside a child SupportMapFragment and keeps a list of pins drawn on it.
 * onActivityCreated finds or adds the map fragment and requests the map asynchronously. onMapReady
 * then stores the map, turns on the location layer when fine location is granted (or asks for it),
 * places the camera from the subclass's initial latitude, longitude and zoom, and calls
 * reloadPins. Subclasses supply pins through getPins, and reloadPins compares them with the
 * previous list so markers of unchanged pins survive. googleMap stays null until onMapReady, and
 * the camera and pin methods do nothing before then.
 */
package com.quanezo.BillionGraves.UI.Map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseFragment;

import java.util.List;

public abstract class AbstractMapFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener {

    /**
     * Null until onMapReady runs; the later methods that touch the map check it first.
     */
    protected GoogleMap googleMap;
    private SupportMapFragment fragment;

    /**
     * Request code sent with the fine location permission request; the host activity's result
     * handler can match it and then call locationPermissionGranted.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0x0a;

    /**
     * Pins rendered by the last reloadPins; compared with the next getPins result to decide which
     * markers to drop.
     */
    private List<MapPin> pins;

    /**
     * Pin contract: render adds the pin's marker to the map and getMarker returns it, so
     * reloadPins can remove it later.
     */
    public interface MapPin {
        void render(GoogleMap map);
        Marker getMarker();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment that is already attached, for example one restored after a
        // configuration change, so a second one is not stacked on top.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, fragment).commit();
            // Executes the commit immediately instead of leaving it queued.
            fm.executePendingTransactions();
        }
        fragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables location if permitted, moves the camera and loads the pins.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        LatLng defaultL = new LatLng(getInitialLatitude(), getInitialLongitude());

        map.getUiSettings().setZoomControlsEnabled(true);

        // Without the permission the location layer stays off and the activity is asked for it;
        // locationPermissionGranted turns the layer on after a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultL, getInitialZoom()));
        googleMap.setMapType(getMapType());

        reloadPins();
    }

    /**
     * Enables the my-location layer after a permission grant; does nothing if the map isn't ready
     * yet or the permission is still missing.
     */
    public void locationPermissionGranted () {
        if (googleMap != null &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Hybrid (satellite with roads and labels) by default; subclasses may override.
     */
    protected int getMapType() {
        return GoogleMap.MAP_TYPE_HYBRID;
    }

    public abstract double getInitialLatitude();
    public abstract double getInitialLongitude();
    public abstract float getInitialZoom();
    public abstract List<MapPin> getPins();

    /**
     * Centers the camera on a point and keeps the current zoom. A null coordinate or a missing map
     * makes this a no-op. The animation runs for 2000 ms with empty callbacks.
     */
    public void setLocation (Double latitude, Double longitude, boolean animate) {
        if (latitude != null && longitude != null && googleMap != null) {
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)), 2000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            }
        }

    }

    /**
     * Same as the two-coordinate version, but also sets the zoom level in the same camera update.
     */
    public void setLocation (Double latitude, Double longitude, int zoomLevel, boolean animate) {
        if (latitude != null && longitude != null && googleMap != null) {
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel), 2000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
            }
        }

    }

    /**
     * Replaces pins with a fresh getPins result. Any old pin equal to a new one is reused so its
     * existing marker is kept, markers of pins no longer present are removed, and render is called
     * on every pin. Example: old [A, B] and new [B2, C], with B2 equal to B, gives pins [B, C];
     * old shrinks to [A], A's marker is removed, and render is called on B and C.
     */
    public void reloadPins () {
        if (googleMap == null) return;
        List<MapPin> old = pins;
        pins = getPins();

        if (old != null) {
            // Keep the already rendered pins, remove the markers of pins that are gone
            for (MapPin pin : old) {
                if (pins.contains(pin)) {
                    // Equality is by the wrapped model, so this swaps in the old instance that
                    // already holds a marker.
                    pins.set(pins.indexOf(pin), pin);
                }
            }
            // Mutates the previous list; what remains are the pins with no equal in the new list.
            old.removeAll(pins);
            for (MapPin pin : old) {
                pin.getMarker().remove();
            }
        }

        if (pins != null) {
            for (MapPin pin : pins) {
                // Also called for reused pins; pin classes that return early when they already
                // hold a marker do not draw it twice.
                pin.render(googleMap);
            }
        }
    }

}
