/*
 * A User extended with a will_complete_at Calendar and its getter and setter.
 */
package com.quanezo.BillionGraves.models;

import java.util.Calendar;

public class RecordRequestVolunteer extends User {

    // Server-side fields

    private Calendar will_complete_at;

    // Accessors

    public Calendar getWillCompleteAt() {
        return this.will_complete_at;
    }

    // Mutators

    public void setWillCompleteAt(Calendar willCompleteAt) {
        this.will_complete_at = willCompleteAt;
    }

}
