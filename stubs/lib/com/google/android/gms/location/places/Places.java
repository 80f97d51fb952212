// Stand-in for com.google.android.gms.location.places.Places (Play services, not served): place search over Android's Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api<Void> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Void> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
