/*
 * Models a request for records at a cemetery: who asked for it and who completed it, its status,
 * the requested names, volunteers and comments. Display helpers turn the first requested name, or
 * all of them, into text. URL and address helpers are built from the cemetery fields. Setters
 * cover only names, comments, cemetery id and the request comment list; the other fields have no
 * setter here.
 */
package com.quanezo.BillionGraves.models;

import android.content.Context;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.BaseService;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class RecordRequest implements Serializable {

    // Server-side fields

    private String id;
    private String requested_by_user_id;
    private String completed_by_user_id;
    private String completion_comment;
    /**
     * Stored as text. getActive treats only the exact string "1" as true.
     */
    private String active;
    private String comments;
    private String completion_status;
    private Calendar created_at;
    private Calendar completed_at;
    private String cemetery_id;
    private String cemetery_name;
    private String cemetery_address;
    private String cemetery_city;
    private String cemetery_county;
    private String cemetery_state;
    private String cemetery_country;
    private User completed_by_user;
    private List<RecordRequestVolunteer> volunteers;
    private List<RecordRequestName> names;
    private List<RecordRequestComment> request_comments;

    // Accessors

    public String getId() {
        return this.id;
    }
    public String getRequestedByUserId() {
        return this.requested_by_user_id;
    }
    public String getCompletedByUserId() {
        return this.completed_by_user_id;
    }
    public String getCompletionComment() {
        return this.completion_comment;
    }
    /**
     * Null yields false, and any value other than "1", such as "0" or "true", also yields false.
     */
    public boolean getActive() {
        if (this.active == null) {
            return false;
        }
        return this.active.equals("1");
    }
    public String getComments() {
        return this.comments;
    }
    public String getCompletionStatus() {
        return this.completion_status;
    }
    public Calendar getCreatedAt() {
        return this.created_at;
    }
    public Calendar getCompletedAt() {
        return this.completed_at;
    }
    public List<RecordRequestName> getNames() {
        return this.names;
    }

    /**
     * Returns null when names is null and an empty string for an empty list. Otherwise it writes
     * one line per name: the localized request label, a colon, the name's toString and a newline.
     */
    public String getDisplayString(Context context) {
        if (this.names == null) {
            return null;
        }
        String requestString = "";
        for (RecordRequestName recordRequestName : this.names) {
            requestString += String.format("%s: %s\n", context.getString(R.string.request),
                    recordRequestName.toString());
        }
        return requestString;
    }
    /**
     * Only the first name in the list is used, and a null or empty list returns null. getLifeSpan
     * below follows the same rule.
     */
    public String getFullname() {
        if (this.names == null || this.names.size() == 0) {
            return null;
        }
        RecordRequestName recordRequestName = this.names.get(0);
        return recordRequestName.getFullname();
    }
    public String getLifeSpan() {
        if (this.names == null || this.names.size() == 0) {
            return null;
        }
        RecordRequestName recordRequestName = this.names.get(0);
        return recordRequestName.getLifeSpan();
    }

    public List<RecordRequestVolunteer> getVolunteers() {
        return this.volunteers;
    }
    /**
     * Compares userId with each volunteer's user id using equals and stops at the first match. A
     * null volunteer list gives false.
     */
    public boolean hasAccepted(String userId) {
        if (this.volunteers == null) {
            return false;
        }
        boolean found = false;
        for (RecordRequestVolunteer recordRequestVolunteer : this.volunteers) {
            if (recordRequestVolunteer.getUserId().equals(userId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public List<RecordRequestComment> getRequestComments() {
        return this.request_comments;
    }
    public void setRequestComments(List<RecordRequestComment> requestComments) {
        this.request_comments = requestComments;
    }

    /**
     * Builds the cemetery thumbnail address by appending "cemetery/<id>/thumbnail" to the API base
     * URL from BaseService.
     */
    public String getThumbnail() {
        return BaseService.getApiUrl() + String.format("cemetery/%s/thumbnail", this.cemetery_id);
    }

    // Cemetery accessors

    public String getCemeteryId() {
        return this.cemetery_id;
    }
    public String getCemeteryName() {
        return this.cemetery_name;
    }
    public String getCemeteryCountry() {
        return this.cemetery_country;
    }
    public String getCemeteryState() {
        return this.cemetery_state;
    }
    public String getCemeteryCounty() {
        return this.cemetery_county;
    }
    public String getCemeteryCity() {
        return this.cemetery_city;
    }
    public String getCemeteryAddress() {
        return this.cemetery_address;
    }
    /**
     * Produces three lines: the street address; then city, county and state separated by commas;
     * then the country.
     */
    public String getFullCemeteryAddress() {
        return getCemeteryAddress() + "\n" + getCemeteryCity() + ", " + getCemeteryCounty() + ", " + getCemeteryState() + "\n" + getCemeteryCountry();
    }

    // Mutators

    public void setNames(List<RecordRequestName> names) {
        this.names = names;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    /**
     * Also changes the id that getThumbnail puts into its address.
     */
    public void setCemeteryId(String cemeteryId) {
        this.cemetery_id = cemeteryId;
    }

}
