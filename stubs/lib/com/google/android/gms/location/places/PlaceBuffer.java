// Stand-in for com.google.android.gms.location.places.PlaceBuffer (Play services, not served).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int i) {
        return places.get(i);
    }

    @Override
    public Status getStatus() {
        // Always success, even when no id could be read.
        return Status.RESULT_SUCCESS;
    }
}
