/*
 * Grows a cemetery search result page by page. The start, end and total values come from the
 * service response. loadMore asks CemeteryService for the next 10 results starting at the current
 * end, appends them and notifies the listener. setSearchTerms must be called first so each request
 * repeats the same query; the listener is transient and is dropped on serialization.
 */
package com.quanezo.BillionGraves.models;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.LoadMoreAdapter;

import java.io.Serializable;
import java.util.List;

public class CemeterySearchResult implements Serializable, LoadMoreAdapter.LoadMoreInterface {

    private int start;
    private int end;
    public int getEnd() {return end;}
    public int getStart(){return start;}
    private String total;
    /**
     * The total arrives as text; malformed text gives 0, and hasLoadedAll is then true for any end
     * of 0 or more.
     */
    public int getTotal() {
        int total_int = 0;
        try{
            total_int = Integer.parseInt(total);
        }catch(NumberFormatException ex){

        }
        return total_int;
    }

    private List<Cemetery> cemeteries;
    public List<Cemetery> getCemeteries() {
        return cemeteries;
    }

    public interface CemeterySearchResultListener{
        void cemeterySearchResultsChanged();
    }

    protected transient CemeterySearchResultListener listener;

    private String searchText;
    private String country;
    private String state;
    private String county;

    public CemeterySearchResult(){

    }

    public Cemetery get(int index) {
        return cemeteries.get(index);
    }

    public int size() {
        return cemeteries.size();
    }

    /**
     * e.g. with end 10, this requests 10 results from offset 10, and a result end of 20 becomes
     * the new end. The error is ignored, and a null result leaves the list and end unchanged.
     */
    public void loadMore() {
        int start = end;
        CemeteryService.search(searchText, country, state, county, start, 10,
                (err, result) -> {
                    if (result != null) {
                        cemeteries.addAll(result.cemeteries);
                        end = result.end;
                        if (listener != null) {
                            listener.cemeterySearchResultsChanged();
                        }
                    }
                },
                App.app(), this);
    }

    /**
     * e.g. end 20 with total 25 gives false.
     */
    public boolean hasLoadedAll() {
        return getEnd() >= getTotal();
    }

    public void setSearchTerms(String searchText, String country, String state, String county) {
        this.searchText = searchText;
        this.country = country;
        this.state = state;
        this.county = county;
    }

    public void setListener(CemeterySearchResultListener listener) {
        this.listener = listener;
    }

}
