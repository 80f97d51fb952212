/*
 * Merges several PortalCemetery objects into one "All" entry whose new and recent purchase lists
 * join every member's lists. A map from each purchase back to its member lets
 * portalCemeteryForPurchase report which cemetery a purchase came from.
 */
package com.quanezo.BillionGraves.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregatePortalCemetery extends PortalCemetery {

    private List<PortalCemetery> cemeteries;

    /**
     * Lookups depend on PortalPurchase equality. When the same key appears in two members, the
     * later member in the list wins.
     */
    private Map<PortalPurchase, PortalCemetery> cemeteriesByPurchase = new HashMap<>();

    public AggregatePortalCemetery(List<PortalCemetery> cemeteries) {
        this.cemeteries = cemeteries;

        for (PortalCemetery pCemetery : cemeteries) {
            for (PortalPurchase purchase : pCemetery.getNewPurchases()) {
                cemeteriesByPurchase.put(purchase, pCemetery);
            }
            for (PortalPurchase purchase : pCemetery.getRecentPurchases()) {
                cemeteriesByPurchase.put(purchase, pCemetery);
            }
        }

        // Fixed placeholder identity values mark this object as the combined entry.
        portal_id = "";
        portal_name = "All";
        cemetery_id = "AGGREGATE_PORTAL_ID";
        cemetery_name = "All";
        cemetery_city = "";
        cemetery_state = "";
        cemetery_county = "";

        new_purchases = new ArrayList<>();
        recent_purchases = new ArrayList<>();

        for (PortalCemetery c : cemeteries) {
            if (c != null) {
                new_purchases.addAll(c.getNewPurchases());
                recent_purchases.addAll(c.getRecentPurchases());
            }
        }
    }

    @Override
    public PortalCemetery portalCemeteryForPurchase(PortalPurchase purchase) {
        return cemeteriesByPurchase.get(purchase);
    }

}
