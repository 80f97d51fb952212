/*
 * Holds a growing list of search results together with the terms that produced it, so more results
 * can be fetched later. loadMore asks RecordsService for the next 50 records starting at start
 * plus limit. It then appends them to items, takes over the reply's start and limit, and notifies
 * the listener. hasLoadedAll compares that same end against total. Search terms and a non-null
 * items list must be set before loadMore or size are used.
 */
package com.quanezo.BillionGraves.models;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.services.RecordsService;
import com.quanezo.BillionGraves.util.LoadMoreAdapter;

import java.io.Serializable;
import java.util.List;

public class RecordSearchResult implements Serializable, LoadMoreAdapter.LoadMoreInterface {

    public interface RecordSearchResultListener {
        void recordSearchResultsChanged();
    }

    protected int start;
    protected int limit;
    private int total;
    private List<AbsRecord> items;
    private String familyNames;
    private String givenNames;
    private String birthYear;
    private String deathYear;
    private String cemeteryId;
    private String country;
    private String state;
    private String county;
    private String city;
    private boolean exactMatch;
    private String dateRange;
    /**
     * Transient, so it is dropped when the object is serialized. After deserialization it is null
     * until setListener is called again.
     */
    protected transient RecordSearchResultListener listener;

    public List<AbsRecord> getRecords() { return this.items; }
    /**
     * Offset where the next page begins, e.g. start 0 and limit 50 give 50.
     */
    public int getEnd() {
        return this.limit + this.start;
    }
    public int getStart() {
        return this.start;
    }
    public int getTotal() {
        return this.total;
    }
    public void setRecords(List<AbsRecord> records) {
        this.items = records;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }
    public void setStart(int start) {
        this.start = start;
    }
    public int getLimit() {
        return this.limit;
    }

    public int size() {
        return this.items.size();
    }
    /**
     * Positions at or past the end give null rather than an exception. A negative position still
     * reaches List.get.
     */
    public AbsRecord get(int position) {
        if (position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public void loadMore() {
        FutureCallback<RecordSearchResult> callback = new FutureCallback<RecordSearchResult>() {
            @Override
            public void onCompleted(Exception e, RecordSearchResult result) {
                // A null result is ignored: nothing is appended and the listener is not called.
                if (result != null) {
                    RecordSearchResult.this.items.addAll(result.items);
                    RecordSearchResult.this.setStart(result.getStart());
                    RecordSearchResult.this.setLimit(result.getLimit());
                    if (RecordSearchResult.this.listener != null) {
                        RecordSearchResult.this.listener.recordSearchResultsChanged();
                    }
                }
            }
        };
        // A non-null cemetery id selects the cemetery search, which does not pass the location,
        // exact-match or date-range terms.
        if (this.cemeteryId != null) {
            RecordsService.searchInCemetery(this.familyNames, this.givenNames, this.birthYear, this.deathYear,
                    this.cemeteryId, this.getEnd(), 50, callback, App.app(), this);
        } else {
            RecordsService.search(this.familyNames, this.givenNames, this.birthYear, this.deathYear, this.country,
                    this.state, this.county, this.city, this.getEnd(), 50, this.exactMatch, this.dateRange, callback,
                    App.app(), this);
        }
    }
    @Override
    public boolean hasLoadedAll() {
        // E.g. with total 120: after a reply with start 50 and limit 50 the end is 100, so more
        // remain. After start 100 and limit 50 the end is 150, which reaches 120, so loading
        // stops.
        return this.getEnd() >= this.getTotal();
    }

    public void setSearchTerms(String familyNames, String givenNames, String birthYear, String deathYear,
                               String cemeteryId) {
        this.familyNames = familyNames;
        this.givenNames = givenNames;
        this.birthYear = birthYear;
        this.deathYear = deathYear;
        this.cemeteryId = cemeteryId;
    }
    /**
     * Does not touch cemeteryId, so a cemetery id set by the other overload still routes loadMore
     * to the cemetery search.
     */
    public void setSearchTerms(String familyNames, String givenNames, String birthYear, String deathYear,
                               String country, String state, String county, String city, boolean exactMatch,
                               String dateRange) {
        this.familyNames = familyNames;
        this.givenNames = givenNames;
        this.birthYear = birthYear;
        this.deathYear = deathYear;
        this.country = country;
        this.state = state;
        this.county = county;
        this.city = city;
        this.exactMatch = exactMatch;
        this.dateRange = dateRange;
    }

    public void setListener(RecordSearchResultListener listener) {
        this.listener = listener;
    }

}
