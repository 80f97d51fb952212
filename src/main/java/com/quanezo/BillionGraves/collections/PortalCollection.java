/*
 * Caches the logged-in user's portal cemeteries, a lookup from cemetery id to portal, and an
 * AggregatePortalCemetery built from the whole list. On success, reload replaces all three
 * together and notifies listeners. portalForCemeteryId answers from whatever was last loaded.
 */
package com.quanezo.BillionGraves.collections;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.AggregatePortalCemetery;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.services.PortalsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalCollection extends ObservableCollection {
    public final static String AGGREGATE_PORTAL_ID = "AGGREGATE_PORTAL_ID";
    private static PortalCollection instance;

    private List<PortalCemetery> portalCemeteries;

    private PortalCemetery aggregatePortalCemetery;

    private Map<String, PortalCemetery> portalsByCemetery = new HashMap<>();

    private PortalCollection() {
        reload();
    }

    /**
     * Asks the server for the logged-in user's portals; nothing is asked while nobody is logged in.
     * A failure keeps the portals already loaded.
     */
    public void reload() {
        String userId = App.app().getUserId_2();
        if (userId == null) return;
        // Integer.parseInt throws NumberFormatException if the user id is not a decimal integer.
        PortalsService.getPortal(Integer.parseInt(userId), (e, result) -> {
            if (e != null || result == null) return;
            // Built fresh on each successful load; a later portal with the same cemetery id
            // overwrites an earlier one.
            Map<String, PortalCemetery> byCemetery = new HashMap<>();
            for (PortalCemetery portal : result) {
                byCemetery.put(portal.getCemeteryId(), portal);
            }
            portalCemeteries = result;
            portalsByCemetery = byCemetery;
            aggregatePortalCemetery = new AggregatePortalCemetery(result);
            notifyListeners();
        }, App.app(), this);
    }

    public static PortalCollection collection() {
        if (instance == null) {
            instance = new PortalCollection();
        }
        return instance;
    }

    public PortalCemetery portalForCemeteryId(String cemeteryId) {
        // Returns null until portals have loaded, and while the loaded list is empty. Past this
        // check, cemeteryId must not be null, because equals is called on it.
        if (portalCemeteries ==  null ||  portalCemeteries.size() == 0) {
            return null;
        }
        // The AGGREGATE_PORTAL_ID key returns the aggregate instead of a portal for a single
        // cemetery.
        if (cemeteryId.equals(AGGREGATE_PORTAL_ID)) {
            return getAggregatePortalCemetery();
        }
        return portalsByCemetery.get(cemeteryId);
    }

    public PortalCemetery getAggregatePortalCemetery() {
        return aggregatePortalCemetery;
    }
}
