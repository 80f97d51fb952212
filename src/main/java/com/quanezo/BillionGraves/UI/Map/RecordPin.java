package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;

/**
 * Pin at a record's grave. Equality goes by the record's id.
 */
public class RecordPin implements AbstractMapFragment.MapPin {

    private final AbsRecord record;
    private Marker marker;

    public RecordPin (AbsRecord record) {
        this.record = record;
    }

    @Override
    public void render (GoogleMap map) {
        if (marker != null) return;
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(record.getLat(), record.getLon()))
                        .title(record.getFullname())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.simplerecordmarker)));

        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RecordPin) {
            return String.valueOf(((RecordPin) obj).record.getRecordId()).equals(String.valueOf(record.getRecordId()));
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return String.valueOf(record.getRecordId()).hashCode();
    }

    public AbsRecord getRecord () {
        return record;
    }
}
