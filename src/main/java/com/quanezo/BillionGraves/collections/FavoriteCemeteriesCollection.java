/*
 * Keeps the user's favorite cemeteries keyed by cemetery id, loaded from the service when the
 * shared instance is first created. Adding or removing changes the map and notifies listeners at
 * once, then calls the service and undoes the change if that call fails. A successful add swaps in
 * the cemetery object the server returns. getFavorites hands out a fresh list each time.
 */
package com.quanezo.BillionGraves.collections;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.services.CemeteryService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteCemeteriesCollection extends ObservableCollection {

    private Map<String, Cemetery> cemeteries = new HashMap<>();

    private static FavoriteCemeteriesCollection instance;



    private FavoriteCemeteriesCollection() {
        // If the initial load fails or returns null, the map keeps whatever was added locally and
        // no one is notified.
        CemeteryService.getFavorites(new FutureCallback<CemeterySearchResult>() {
            @Override
            public void onCompleted(Exception error, CemeterySearchResult result) {
                if (error != null) return;
                if (result == null) return;
                setFavorites(result.getCemeteries());
                notifyListeners();
            }
        },App.app(),this);
    }

    public static FavoriteCemeteriesCollection getInstance() {
        if (instance == null) {
            instance = new FavoriteCemeteriesCollection();
        }
        return instance;
    }

    /**
     * Merges into the map without clearing it: favorites added locally before the load finished
     * stay, and matching ids are overwritten.
     */
    private void setFavorites(List<Cemetery> cems) {
        for (Cemetery cem : cems) {
            cemeteries.put(cem.getCemeteryId(), cem);
        }
    }

    public List<Cemetery> getFavorites() {
        // Copies the values into a new list, in the map's iteration order.
        return  Collections.list(Collections.enumeration(cemeteries.values()));
    }

    public boolean isFavorite(Cemetery cem) {
        if (cem == null) return false;
        if (cem.getCemeteryId() == null) return false;
        return isFavorite(cem.getCemeteryId());
    }

    public boolean isFavorite(String cemeteryId) {
        return cemeteries.containsKey(cemeteryId);
    }

    /**
     * Removal shows at once. On failure the same object is put back under its id and listeners are
     * told again.
     */
    public void removeFavorite(final Cemetery cem) {
        if (cem == null) return;
        cemeteries.remove(cem.getCemeteryId());
        notifyListeners();
        CemeteryService.removeFavorite(cem.getCemeteryId(), new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception exception, JsonObject json) {
                if(exception != null) {
                    cemeteries.put(cem.getCemeteryId(), cem);
                    notifyListeners();
                }
            }
        },App.app(),this);
    }

    /**
     * On success the server's copy replaces the local one; a null answer keeps the local one. On
     * failure the entry is removed again.
     */
    public void addFavorite(final Cemetery cem) {
        if (cem == null) return;
        cemeteries.put(cem.getCemeteryId(), cem);
        notifyListeners();
        CemeteryService.addFavorite(cem.getCemeteryId(), new FutureCallback<Cemetery>() {
            @Override
            public void onCompleted(Exception exception, Cemetery savedCem) {
                if(exception != null) {
                    cemeteries.remove(cem.getCemeteryId());
                    notifyListeners();
                } else if (savedCem != null) {
                    cemeteries.put(cem.getCemeteryId(),savedCem);
                    notifyListeners();
                }
            }
        },App.app(),this);
    }
}
