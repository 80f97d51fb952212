/*
 * Presents the favorites held by FavoriteRecordsCollection as one fully loaded page of search
 * results. The constructor takes the current list and registers this object as a listener on the
 * collection. Each change replaces the list, resets total and end to its new size and passes the
 * change on to this result's own listener, so a bound list screen can refresh. start stays 0 and
 * loadMore does nothing because every favorite is already in memory.
 */
package com.quanezo.BillionGraves.UI.Records;

import com.quanezo.BillionGraves.collections.FavoriteRecordsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;

import java.util.List;

public class FavoriteRecordResult extends RecordSearchResult implements ObservableCollection.ObservableCollectionListener {

    private int start;
    private int end;
    private int total;
    private List<AbsRecord> favorites;

    public FavoriteRecordResult() {
        super();
        favorites = FavoriteRecordsCollection.getInstance().getFavorites();
        total = favorites.size();
        start = 0;
        end = total;
        FavoriteRecordsCollection.getInstance().addListener(this);
    }

    @Override
    public List<AbsRecord> getRecords() {
        return favorites;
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
        // Indexes the current list directly, so idx must be below size(), which here equals total
        // and end.
        return getRecords().get(idx);
    }

    @Override
    public int size() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        // Fetches the list again so the size-based fields match what the collection holds now; for
        // example, removing one of 5 favorites sets both total and end to 4.
        favorites = FavoriteRecordsCollection.getInstance().getFavorites();
        total = favorites.size();
        end = total;
        // listener comes from RecordSearchResult and stays null until setListener is called, as
        // RecordResultsFragment.onCreate does.
        if (listener != null) listener.recordSearchResultsChanged();
    }

    @Override
    public boolean hasLoadedAll() {
        // Reports everything as loaded because the whole favorites list is held in memory.
        return true;
    }

    @Override
    public void loadMore() {
        //no more records to load
    }

}
