package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;

/**
 * A record's grave on the map. Equality and hash go by the record.
 */
public class RecordPin implements AbstractMapFragment.MapPin {

    private final AbsRecord record;
    private Marker marker;

    public RecordPin(AbsRecord record) {
        this.record = record;
    }

    @Override
    public void render(GoogleMap map) {
        marker = map.addMarker(
                new MarkerOptions()
                        .position(record.getPosition())
                        .title(record.getTitle())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.simplerecordmarker)));

        // The tag lets a marker click be traced back to this pin.
        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof RecordPin && ((RecordPin) obj).record.equals(record);
    }

    @Override
    public int hashCode() {
        return record.hashCode();
    }

    public AbsRecord getRecord() {
        return record;
    }
}
