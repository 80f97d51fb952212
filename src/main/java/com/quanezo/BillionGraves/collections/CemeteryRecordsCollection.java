/*
 * Searches the burial records of one cemetery, LIMIT records per page. One shared instance is kept
 * per cemetery id, and asking for another id replaces it. Callers set name and year filters, then
 * call searchRecords to start a fresh list, and loadMoreRecords to append the next page. Each
 * callback captures the list it was started for and does nothing once records has been replaced,
 * so a stale search cannot add to a newer list. getSearch builds a readable summary of the
 * filters, and hasValidSearch requires that summary to exist.
 */
package com.quanezo.BillionGraves.collections;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.RecordsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class CemeteryRecordsCollection extends ObservableCollection {

    private static final int LIMIT = 100;

    private List<AbsRecord> records;

    private int totalRecords;

    private String givenNames;
    private String familyNames;

    private String birthYear;
    private String deathYear;

    /**
     * Non-null while a page is pending; it gates loadMoreRecords and drives isLoading.
     */
    private Future request;

    private int start = 0;

    private final String cemeteryId;

    private static CemeteryRecordsCollection instance;

    public static CemeteryRecordsCollection collection(String cemeteryId) {
        if (instance == null || !instance.cemeteryId.equals(cemeteryId)) {
            instance = new CemeteryRecordsCollection(cemeteryId);
        }
        return instance;
    }

    private CemeteryRecordsCollection(String cemeteryId) {
        this.cemeteryId = cemeteryId;
    }

    /**
     * Starts a new result list from the first page, dropping any pending request.
     */
    public void searchRecords() {
        // Once records is replaced below, the cancelled request's callback, if it still completes,
        // fails the target check and changes nothing.
        if (request != null) request.cancel(true);
        start = 0;
        records = Collections.synchronizedList(new ArrayList<AbsRecord>());
        final List<AbsRecord> target = records;
        this.request = RecordsService.searchInCemetery(familyNames, givenNames, birthYear, deathYear, cemeteryId, start, LIMIT, new FutureCallback<RecordSearchResult>() {
            @Override
            public void onCompleted(Exception error, RecordSearchResult results) {
                // Compares identity, not contents: only the list this search created may receive
                // its results.
                if (target != records) return;
                request = null;
                // A failure or an empty result still clears the request and notifies, but leaves
                // the list and totalRecords as they were.
                if (results != null && results.getRecords() != null) {
                    records.addAll(results.getRecords());
                    totalRecords = results.getTotal();
                }
                notifyListeners();
            }
        }, App.app(),this);
    }

    public void loadMoreRecords() {
        // Only one page may be pending at a time, including while the first search is still
        // running. Expects searchRecords to have created the records list before the first call.
        if (request != null) return;
        // The window advances by LIMIT records: start 0, then 100, then 200, each asking for 100.
        start += LIMIT;
        final List<AbsRecord> target = records;
        request = RecordsService.searchInCemetery(familyNames, givenNames, birthYear, deathYear, cemeteryId, start, LIMIT,new FutureCallback<RecordSearchResult>() {
            @Override
            public void onCompleted(Exception error, RecordSearchResult results) {
                if (target != records) return;
                request = null;
                if (results != null && results.getRecords() != null) {
                    records.addAll(results.getRecords());
                    totalRecords = results.getTotal();
                }
                notifyListeners();
            }
        }, App.app(), this);
    }

    public List<AbsRecord> getRecords() {
        return records;
    }

    public void setGivenNames(String givenNames) {
        this.givenNames = givenNames;
    }

    public void setFamilyNames(String familyNames) {
        this.familyNames = familyNames;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public void setDeathYear(String deathYear) {
        this.deathYear = deathYear;
    }

    public String getGivenNames() {
        return givenNames;
    }

    public String getFamilyNames() {
        return familyNames;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getDeathYear() {
        return deathYear;
    }



    /**
     * Example: given "Ann", family "Lee", born 1900 and died 1980 gives "Ann Lee, 1900 - 1980".
     * With only a family name it gives "Lee", and with no filters at all it gives null.
     */
    public String getSearch() {
        String fullname = getFullname();
        String lifespan = getLifespan();
        if (fullname != null && lifespan != null) {
            return fullname + ", " + lifespan;
        } else if (fullname != null) {
            return fullname;
        } else if (lifespan != null) {
            return lifespan;
        }
        return null;
    }

    /**
     * Null and empty years are treated alike. With only a birth year the result is the localized
     * "born" label, a colon and the year.
     */
    private String getLifespan() {
        if (birthYear != null && !birthYear.equals("") && deathYear != null && !deathYear.equals("")) {
            return birthYear + " - " + deathYear;
        } else if (birthYear != null && !birthYear.equals("")) {
            return App.app().getString(R.string.born) + ": "+  birthYear;
        } else if (deathYear != null && !deathYear.equals("")) {
            return App.app().getString(R.string.died) + ": " + deathYear;
        }
        return null;
    }

    /**
     * Joins the names with a single space when both are present; empty strings count as absent.
     */
    public String getFullname() {
        if (givenNames!= null && !givenNames.equals("") && familyNames != null && !familyNames.equals("")) {
            return givenNames + " " + familyNames;
        } else if (givenNames!= null && !givenNames.equals("")) {
            return givenNames;
        } else if (familyNames != null && !familyNames.equals("")) {
            return familyNames;
        }
        return null;
    }

    /**
     * True when at least one name or year filter is non-empty.
     */
    public boolean hasValidSearch() {
        String search = getSearch();
        if (search == null) return false;
        return true;
    }

    /**
     * Compares against the server's last reported total. Before any search, both are 0, so this is
     * already true.
     */
    public boolean hasLoadedAll() {
        return size() >= totalRecords;
    }

    public int size() {
        if (records == null) return 0;
        return records.size();
    }

    /**
     * A position past the end gives null instead of throwing.
     */
    public AbsRecord getRecord(int pos) {
        if (records == null) return null;
        if (pos >= records.size()) return null;
        return records.get(pos);
    }

    public boolean isLoading() {
        return this.request != null;

    }
}
