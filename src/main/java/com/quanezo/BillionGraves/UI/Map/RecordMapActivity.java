package com.quanezo.BillionGraves.UI.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.models.AbsRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one record's grave on a map. The record travels as a Serializable extra under "record".
 */
public class RecordMapActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AbsRecord record = (AbsRecord) getIntent().getSerializableExtra("record");
        setTitle(record.getFullname());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentLayout, RecordMapFragment.getInstance(record)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RecordMapFragment fragment = (RecordMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        if (fragment != null) {
            fragment.locationPermissionGranted();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.records_activity;
    }

    /**
     * The map, centred close on the record's pin.
     */
    public static class RecordMapFragment extends AbstractMapFragment {
        private AbsRecord record;

        public static RecordMapFragment getInstance(AbsRecord record) {
            RecordMapFragment fragment = new RecordMapFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("record", record);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            record = (AbsRecord) getArguments().getSerializable("record");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.map_fragment, container, false);
        }

        @Override
        public double getInitialLatitude() {
            return record.getLat();
        }

        @Override
        public double getInitialLongitude() {
            return record.getLon();
        }

        @Override
        public float getInitialZoom() {
            return 19;
        }

        @Override
        public List<MapPin> getPins() {
            List<MapPin> pins = new ArrayList<>();
            pins.add(new RecordPin(record));
            return pins;
        }

        @Override
        public void onCameraIdle() {
        }
    }
}
