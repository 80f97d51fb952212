// Stand-in for com.google.android.gms.location.places.GeoDataApi (Play services, not served): answers through Android's Geocoder; a place id is "lat,lng".
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client, final String query,
            final LatLngBounds bounds, final AutocompleteFilter filter) {
        final PendingResult<AutocompletePredictionBuffer> pending = new PendingResult<>();
        new Thread(() -> {
            List<AutocompletePrediction> found = new ArrayList<>();
            try {
                Geocoder geocoder = new Geocoder(client.getContext(), Locale.getDefault());
                // Bounds go to Geocoder's bounded lookup, which may keep results inside the box,
                // whereas the Places service only biases predictions toward it.
                List<Address> addresses = bounds == null ? geocoder.getFromLocationName(query, 5)
                        : geocoder.getFromLocationName(query, 5, bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude);
                if (addresses != null) for (Address a : addresses) {
                    if (a.hasLatitude() && a.hasLongitude() && (filter == null || filter.accepts(a)))
                        found.add(new AutocompletePrediction(a.getLatitude() + "," + a.getLongitude(), describe(a)));
                }
            } catch (Exception e) {
                // no geocoder answer: no predictions
            }
            pending.setResult(new AutocompletePredictionBuffer(found));
        }).start();
        return pending;
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String id : placeIds) {
            String[] parts = id.split(",");
            try {
                places.add(new Place(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
            } catch (RuntimeException e) {
                // not a place this stand-in gave out
            }
        }
        // The result is set before this method returns, with no lookup, whereas the Places service
        // fetches place details over the network.
        PendingResult<PlaceBuffer> pending = new PendingResult<>();
        pending.setResult(new PlaceBuffer(places));
        return pending;
    }

    private static String describe(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
        if (sb.length() > 0) return sb.toString();
        for (String part : new String[]{a.getLocality(), a.getAdminArea(), a.getCountryName()})
            if (part != null) sb.append(sb.length() > 0 ? ", " : "").append(part);
        return sb.toString();
    }
}
