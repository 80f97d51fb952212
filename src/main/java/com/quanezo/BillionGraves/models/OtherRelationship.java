/*
 * Relationship variant that builds its full name from its given and family names and reports its
 * own relationship text as its type.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;

public class OtherRelationship extends Relationship implements Serializable {

    private String other_names_id;
    private String relationship;

    public OtherRelationship() {
        super();
    }

    @Override
    public String getFullname() {
        // Ignores the inherited fullname field and joins the two parts with one space.
        return this.getGivenNames() + " " + this.getFamilyNames();
    }

    public String getRelationship() {
        return this.relationship;
    }

    public String getOtherNamesId() {
        return this.other_names_id;
    }

    @Override
    public String getType() {
        return this.getRelationship();
    }

}
