/*
 * Presents the shared collection's nearest cemeteries as a search result for the results screen.
 * On construction it reads the current list and subscribes to the collection. Each change reloads
 * the list, updates the end index and tells the result listener. loadMore raises the collection's
 * count by 20, so further cemeteries arrive through that change notification, not a return value.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeterySearchResult;

import java.util.List;

public class NearestCemeterySearchResult extends CemeterySearchResult implements ObservableCollection.ObservableCollectionListener{

    private final int total;
    private final int start;
    private int end;
    private List<Cemetery> nearestCemeteries;

    public NearestCemeterySearchResult(){
        // Requires the nearest cemeteries to be loaded; the search fragment builds this only after
        // checking or waiting for that.
        nearestCemeteries = CemeteryCollection.collection().getNearestCemeteries();
        // Fixed total and a start of zero. end tracks how many cemeteries are loaded; for example,
        // 40 loaded gives an end of 40.
        total = 5000;
        start = 0;
        end = nearestCemeteries.size();
        CemeteryCollection.collection().addListener(this);
    }

    @Override
    public List<Cemetery> getCemeteries() {
        return nearestCemeteries;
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
    public void loadMore() {
        // Returns at once; the larger count takes effect through the collection, which calls back
        // collectionChanged.
        CemeteryCollection.collection().setCount(CemeteryCollection.collection().getCount() + 20);
    }

    @Override
    public Cemetery get(int position) {
        return nearestCemeteries.get(position);
    }

    @Override
    public int size() {
        return nearestCemeteries.size();
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        nearestCemeteries = CemeteryCollection.collection().getNearestCemeteries();
        end = nearestCemeteries.size();
        // listener comes from CemeterySearchResult, and the results fragment sets it. With no
        // listener set, the refresh is not passed on.
        if(listener != null){
            listener.cemeterySearchResultsChanged();
        }
    }
}
