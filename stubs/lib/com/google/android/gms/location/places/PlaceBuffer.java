// Stand-in for com.google.android.gms.location.places.PlaceBuffer (Play services, not served).
package com.google.android.gms.location.places;

import java.util.List;

public class PlaceBuffer {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    public Place get(int i) {
        return places.get(i);
    }
}
