/*
 * One comment on a record request, with its author and timestamps. belongsToUser checks
 * authorship. toString returns the bare text, so converting the object to a string yields only the
 * comment text.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;
import java.util.Calendar;

public class RecordRequestComment implements Serializable {

    // Server-side fields

    private String comment_id;
    private String text;
    private User user;
    private Calendar created_at;
    private Calendar updated_at;

    // Accessors

    public String getCommentId() {
        return this.comment_id;
    }

    // Mutators

    public void setCommentId(String commentId) {
        this.comment_id = commentId;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return this.text;
    }

    public User getUser() {
        return this.user;
    }
    /**
     * Returns false when there is no user or the user has no id. Otherwise it compares with equals
     * against userId, so a null userId also gives false.
     */
    public boolean belongsToUser(String userId) {
        if (this.user == null || this.user.getUserId() == null) {
            return false;
        }
        return this.user.getUserId().equals(userId);
    }


    public void setUser(User user) {
        this.user = user;
    }

    public Calendar getCreatedAt() {
        return this.created_at;
    }
    public void setCreatedAt(Calendar createdAt) {
        this.created_at = createdAt;
    }
    public Calendar getUpdatedAt() {
        return this.updated_at;
    }
    public void setUpdatedAt(Calendar updatedAt) {
        this.updated_at = updatedAt;
    }

    @Override
    public String toString() {
        // Returns null when text was never set.
        return this.text;
    }

}
