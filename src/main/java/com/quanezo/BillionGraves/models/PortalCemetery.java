/*
 * Holds one cemetery's portal details and two lists of purchases. No method here assigns the
 * fields, so callers only read them through the getters.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PortalCemetery implements Serializable {

    protected String portal_id;
    protected String portal_name;
    protected String cemetery_id;
    protected String cemetery_name;
    protected String cemetery_city;
    protected String cemetery_state;
    protected String cemetery_county;

    protected List<PortalPurchase> new_purchases;
    protected List<PortalPurchase> recent_purchases;

    public String getPortalId() {
        return this.portal_id;
    }
    public String getPortalName() {
        return this.portal_name;
    }
    public String getCemeteryId() {
        return this.cemetery_id;
    }
    public String getCemeteryName() {
        return this.cemetery_name;
    }
    public String getCemeteryCity() {
        return this.cemetery_city;
    }
    public String getCemeteryState() {
        return this.cemetery_state;
    }
    public String getCemeteryCounty() {
        return this.cemetery_county;
    }

    /**
     * When the field is null, each call returns a new empty list that is not stored, so items
     * added to it are lost. The recent list behaves the same way.
     */
    public List<PortalPurchase> getNewPurchases() {
        if (this.new_purchases != null) {
            return this.new_purchases;
        }
        return new ArrayList<>();
    }
    public List<PortalPurchase> getRecentPurchases() {
        if (this.recent_purchases != null) {
            return this.recent_purchases;
        }
        return new ArrayList<>();
    }

    /**
     * Returns this same instance whatever purchase is passed, including null.
     */
    public PortalCemetery portalCemeteryForPurchase(PortalPurchase purchase) {
        return this;
    }

}
