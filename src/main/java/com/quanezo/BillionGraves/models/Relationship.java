/*
 * A related person's record: id, names, birth and death years and dates, and a type label.
 * getLifeSpan formats the dates with a localized placeholder, and the image helpers build API
 * addresses from the record id.
 */
package com.quanezo.BillionGraves.models;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.BaseService;

import java.io.Serializable;

public class Relationship implements Serializable {

    private String record_id;
    private String fullname;
    private String given_names;
    private String family_names;
    private String birth_year;
    private String birth_date;
    private String death_year;
    private String death_date;
    private String type;

    public Relationship() { }

    public String getRecordId() {
        return this.record_id;
    }
    public String getFullname() {
        return this.fullname;
    }
    public String getGivenNames() {
        return this.given_names;
    }
    public String getFamilyNames() {
        return this.family_names;
    }
    public String getBirthYear() {
        return this.birth_year;
    }
    public String getBirthDate() {
        return this.birth_date;
    }
    public String getDeathYear() {
        return this.death_year;
    }
    public String getDeathDate() {
        return this.death_date;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Uses the full date fields, not the years. E.g. birth date "D" with no death date gives "D -
     * " followed by the not-available text. With both dates missing, only that text is returned.
     * App.app() must be available, because the placeholder is read first.
     */
    public String getLifeSpan() {
        String na = App.app().getString(R.string.not_available);
        if (this.birth_date != null || this.death_date != null) {
            String recordString = "";
            recordString += (this.birth_date != null ? this.birth_date : na);
            recordString += " - ";
            recordString += (this.death_date != null ? this.death_date : na);
            return recordString;
        }
        return na;
    }
    /**
     * Returns null when there is no record id. Otherwise it returns the API base URL plus
     * "record/<id>/thumbnail"; getImage below uses "record/<id>/image" in the same way.
     */
    public String getThumbnail() {
        if (this.record_id == null) {
            return null;
        }
        return BaseService.getApiUrl() + String.format("record/%s/thumbnail", this.record_id);
    }
    public String getImage() {
        if (this.record_id == null) {
            return null;
        }
        return BaseService.getApiUrl() + String.format("record/%s/image", this.record_id);
    }

}
