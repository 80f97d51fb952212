/*
 * One requested person: given and family names plus birth and death years, all held as text.
 * toString combines the name and the years, while getFullname and getLifeSpan return those two
 * parts separately. A missing year shows as "Unknown".
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;

public class RecordRequestName implements Serializable {

    // Server-side fields

    private String given_names;
    private String family_names;
    private String birth_year;
    private String death_year;

    // Accessors

    public String getGiven_names() {
        return this.given_names;
    }
    public String getFamily_names() {
        return this.family_names;
    }
    public String getBirth_year() {
        return this.birth_year;
    }
    public String getDeath_year() {
        return this.death_year;
    }

    // Display methods

    @Override
    public String toString() {
        // Each present name part is followed by a space, and the span adds " (". So given "G",
        // family "F", birth "1900" and no death give "G F  (1900 - Unknown)", with two spaces
        // before the parenthesis. With no names or years the result is an empty string.
        String recordString = "";
        if (this.given_names != null) {
            recordString += this.given_names + " ";
        }
        if (this.family_names != null) {
            recordString += this.family_names + " ";
        }
        if (this.birth_year != null || this.death_year != null) {
            recordString += " (";
            recordString += (this.birth_year != null ? this.birth_year : "Unknown");
            recordString += " - ";
            recordString += (this.death_year != null ? this.death_year : "Unknown");
            recordString += ")";
        }
        return recordString;
    }
    /**
     * Keeps the trailing space, e.g. "G F ". Returns an empty string, not null, when both names
     * are missing.
     */
    public String getFullname() {
        String recordString = "";
        if (this.given_names != null) {
            recordString += this.given_names + " ";
        }
        if (this.family_names != null) {
            recordString += this.family_names + " ";
        }
        return recordString;
    }
    /**
     * Unlike toString, adds no leading space. When both years are missing it returns null rather
     * than "(Unknown - Unknown)".
     */
    public String getLifeSpan() {
        if (this.birth_year != null || this.death_year != null) {
            String recordString = "";
            recordString += "(";
            recordString += (this.birth_year != null ? this.birth_year : "Unknown");
            recordString += " - ";
            recordString += (this.death_year != null ? this.death_year : "Unknown");
            recordString += ")";
            return recordString;
        }
        return null;
    }

    // Mutators

    public void setDeathYear(String deathYear) {
        this.death_year = deathYear;
    }
    public void setBirthYear(String birthYear) {
        this.birth_year = birthYear;
    }
    public void setFamilyNames(String familyNames) {
        this.family_names = familyNames;
    }
    public void setGivenNames(String givenNames) {
        this.given_names = givenNames;
    }

}
