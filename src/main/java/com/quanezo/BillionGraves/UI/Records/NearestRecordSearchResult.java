/*
 * Exposes the nearest records from NearbyRecordsCollection as a search result. It listens to the
 * collection, and each change fetches the list again, moves end to the list's size and notifies
 * this result's listener. start is 0 and total is fixed, while end follows the number of records
 * actually held. hasLoadedAll is true and loadMore does nothing, so no extra pages are requested.
 */
package com.quanezo.BillionGraves.UI.Records;

import com.quanezo.BillionGraves.collections.NearbyRecordsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;

import java.util.List;

public class NearestRecordSearchResult extends RecordSearchResult implements ObservableCollection.ObservableCollectionListener {

    private final int total;
    private final int start;
    private int end;
    private List<AbsRecord> nearestRecords;

    public NearestRecordSearchResult() {
        super();
        nearestRecords = NearbyRecordsCollection.getInstance().getNearestRecords();
        // total stays at 200 whatever the list size, and end starts equal to it until the first
        // change notification arrives.
        total = 200;
        start = 0;
        end = total;
        NearbyRecordsCollection.getInstance().addListener(this);
    }

    @Override
    public List<AbsRecord> getRecords() {
        return nearestRecords;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public AbsRecord get(int idx) {
        return getRecords().get(idx);
    }

    @Override
    public int size() {
        // Counts the list itself rather than using end, so the row count follows the records
        // actually held.
        return nearestRecords == null ? 0 :nearestRecords.size();
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        nearestRecords = NearbyRecordsCollection.getInstance().getNearestRecords();
        // For example, 37 nearby records set end to 37 while total stays 200.
        end = nearestRecords.size();
        if (listener != null) listener.recordSearchResultsChanged();
    }

    @Override
    public boolean hasLoadedAll() {
        return true;
    }

    @Override
    public void loadMore() {
    }

}
