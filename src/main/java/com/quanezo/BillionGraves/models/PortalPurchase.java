/*
 * Read-only holder for one portal purchase: the ids linking portal, product, cemetery, user and
 * record, plus image paths and product and record display text. Every value is a String, including
 * updated_at, so no date parsing happens here.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;

public class PortalPurchase implements Serializable {

    private String portal_purchase_id;
    private String portal_id;
    private String product_id;
    private String cemetery_id;
    private String user_id;
    private String record_id;
    /**
     * Kept as raw text, and getUpdatedAt returns it unparsed, so callers must interpret its format
     * themselves.
     */
    private String updated_at;
    private String image_path;
    private String thumbnail_path;
    private String product_title;
    /**
     * product_desc and product_cat are exposed as getProductDescription and getProductCategory, so
     * the getter names differ from the field names.
     */
    private String product_desc;
    private String product_cat;
    private String record_name;
    private String record_lifespan;

    public String getPortalPurchaseId() {
        return this.portal_purchase_id;
    }
    public String getPortalId() {
        return this.portal_id;
    }
    public String getProductId() {
        return this.product_id;
    }
    public String getCemeteryId() {
        return this.cemetery_id;
    }
    public String getUserId() {
        return this.user_id;
    }
    public String getRecordId() {
        return this.record_id;
    }
    public String getUpdatedAt() {
        return updated_at;
    }
    public String getImagePath() {
        return this.image_path;
    }
    public String getThumbnailPath() {
        return this.thumbnail_path;
    }
    public String getProductTitle() {
        return this.product_title;
    }
    public String getProductDescription() {
        return this.product_desc;
    }
    public String getProductCategory() {
        return this.product_cat;
    }
    public String getRecordName() {
        return this.record_name;
    }
    public String getRecordLifespan() {
        return this.record_lifespan;
    }
}
