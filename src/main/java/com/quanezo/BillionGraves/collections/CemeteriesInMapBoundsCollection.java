/*
 * Keeps the list of cemeteries for the current map viewport in one shared instance, which is
 * created on first use. setBounds stores the viewport and starts a bounds query. The query's
 * result cap comes from the zoom level, and it carries whatever search text was set before the
 * call. Each query's callback replaces nearbyCemeteries and notifies listeners, but only if no
 * newer query has started since. getCemeteries returns either that list or the favorites
 * collection's list, depending on the showFavorites flag. The search location and its name are
 * only stored here, for callers to read back.
 */
package com.quanezo.BillionGraves.collections;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.MapUtils;

import java.util.List;
import java.util.concurrent.Future;

public class CemeteriesInMapBoundsCollection extends ObservableCollection {

    private List<Cemetery> nearbyCemeteries;

    private LatLngBounds bounds;

    private Future<Response<List<Cemetery>>> request;

    /**
     * Bumped once per bounds query. Each callback keeps the value from its own start, so only the
     * latest query's answer is applied, even if answers arrive out of order.
     */
    private int requestGeneration;

    private static CemeteriesInMapBoundsCollection instance;

    private LatLng searchLocation;
    private String search;
    private String searchLocationName;

    private boolean showFavorites;

    private CemeteriesInMapBoundsCollection() {}

    /**
     * Created on the first call and returned unchanged afterwards, so every caller shares the same
     * viewport, list and flags.
     */
    public static CemeteriesInMapBoundsCollection collection() {
        if (instance == null) {
            instance = new CemeteriesInMapBoundsCollection();
        }
        return instance;
    }



    /**
     * In nearby mode this returns null until the first bounds query succeeds.
     */
    public List<Cemetery> getCemeteries() {
        if (showFavorites) {
            return FavoriteCemeteriesCollection.getInstance().getFavorites();
        } else {
            return nearbyCemeteries;
        }
    }

    /**
     * Null bounds return before the counter is bumped, so a query already in flight still counts
     * as the latest.
     */
    private void getCemeteriesInBounds(LatLngBounds mapBounds, float zoom) {
        if (mapBounds == null) return;
        int limit = MapUtils.zoomToCemeteryLimit(zoom);
        // Example: two pans start queries 1 and 2; the counter is now 2, so query 1's answer is
        // dropped even if it lands after query 2's.
        final int generation = ++requestGeneration;
        // Arguments go as north latitude, south latitude, east longitude, west longitude, then the
        // zoom-derived cap and the current search text.
        request = CemeteryService.cemeteriesInBounds(
                mapBounds.northeast.latitude,
                mapBounds.southwest.latitude,
                mapBounds.northeast.longitude,
                mapBounds.southwest.longitude,
                limit,search,
                new FutureCallback<List<Cemetery>>() {
                    @Override
                    public void onCompleted(Exception exception, List<Cemetery> cemeteries) {
                        // A response superseded by a newer bounds request is ignored.
                        if (generation != requestGeneration) return;
                        // Cleared before the result checks so a failed call does not leave a request
                        // marked in flight. A failure or null result keeps the previous list and
                        // notifies no one.
                        request = null;
                        if (exception != null) return;
                        if (cemeteries == null) return;
                        nearbyCemeteries = cemeteries;
                        notifyListeners();

                    }
                }, App.app(), App.app());
    }

    /**
     * The bounds are stored even when null, but a null value starts no query.
     */
    public void setBounds(LatLngBounds bounds, float zoom) {
        this.bounds = bounds;
        getCemeteriesInBounds(bounds, zoom);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }


    public LatLng getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocation(LatLng searchLocation) {
        this.searchLocation = searchLocation;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearchLocationName() {
        return searchLocationName;
    }

    public void setSearchLocationName(String searchLocationName) {
        this.searchLocationName = searchLocationName;
    }

    /**
     * Only changes which list getCemeteries returns; no listener is notified, so callers must
     * refresh themselves.
     */
    public void showFavorites(boolean show) {
        showFavorites = show;
    }

    public boolean isShowingFavorites() {
        return showFavorites;
    }
}
