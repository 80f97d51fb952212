/*
 * Specializes the record list screen for records near the device's location. GPS in
 * NearbyRecordsCollection is turned on in onResume and off in onPause, so location tracking runs
 * only while the screen is in the foreground. The data comes from a NearestRecordSearchResult that
 * is created on first use, listens to the nearby collection and is detached from it in onDestroy.
 * Each change also decides what the loading overlay shows.
 */
package com.quanezo.BillionGraves.UI.Records;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.NearbyRecordsCollection;
import com.quanezo.BillionGraves.models.RecordSearchResult;

public class NearestRecordResultsFragment extends RecordResultsFragment {

    private NearestRecordSearchResult records;

    public static NearestRecordResultsFragment getInstance() {
        return new NearestRecordResultsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        NearbyRecordsCollection.getInstance().turnOnGPS();
        // Refreshes right away on resume, so the list and overlay match the current state even if
        // no change notification arrives.
        recordSearchResultsChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        NearbyRecordsCollection.getInstance().turnOffGPS();
    }

    @Override
    public void onDestroy() {
        // records is only created by getRecords, so there is nothing to detach if it never ran.
        if (records != null) NearbyRecordsCollection.getInstance().removeListener(records);
        super.onDestroy();
    }

    @Override
    public RecordSearchResult getRecords() {
        // Because this overrides the base method, the base onCreate registers the fragment as
        // listener on this nearest-records result rather than on a default one.
        if (records == null) records = new NearestRecordSearchResult();
        return records;
    }

    @Override
    public void recordSearchResultsChanged() {
        super.recordSearchResultsChanged();
        // The checks run in order: records present hides the overlay, then a running load shows
        // the loading text, then a missing location fix shows the location text, and a finished
        // search with no results hides it.
        if (getRecords().size() > 0) {
            loading.hide();
        } else if (NearbyRecordsCollection.getInstance().isLoadingRecords()) {
            loading.show(getString(R.string.loading_records));
        } else if (!NearbyRecordsCollection.getInstance().hasAcquiredLocation()) {
            loading.show(getString(R.string.getting_location));
        } else {
            loading.hide();
        }
    }

}
