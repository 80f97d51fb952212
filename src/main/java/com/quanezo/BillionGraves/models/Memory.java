/*
 * A text memory or history entry for a record, with author id, media id, and creation and update
 * times. getTitle falls back to a localized default string from the application context when no
 * title is set.
 */
package com.quanezo.BillionGraves.models;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;

import java.io.Serializable;
import java.util.Calendar;

public class Memory implements Serializable {
    private String title;
    private String text;
    private String record_media_id;
    private String user_id;
    private Calendar created_at;
    private Calendar updated_at;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        // Only null falls back; an empty title is returned as it is. The default is looked up on
        // every call.
        return title == null ? App.app().getString(R.string.memorial_obituary_personal_history) : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecordMediaId() {
        return record_media_id;
    }

    public void setRecordMediaId(String record_media_id) {
        this.record_media_id = record_media_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public Calendar getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(Calendar created_at) {
        this.created_at = created_at;
    }

    public Calendar getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(Calendar updated_at) {
        this.updated_at = updated_at;
    }
}
