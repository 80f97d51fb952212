/*
 * A grave whose coordinates are stored as strings. getLat and getLon return 0 for null or
 * malformed text, which AbsRecord treats as having no position; the other fields are returned as
 * stored.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;

public class Grave implements Serializable {
    private String grave_id;
    private String lat;
    private String lon;
    private String grave_description;
    private String is_restricted;
    private String grave_epitaph;

    /**
     * e.g. "40.5" gives 40.5f, while "abc" or null gives 0.
     */
    public float getLat() {
        float Float_lat = 0;
        try{
            Float_lat =lat == null ? 0 : Float.parseFloat(lat);
        }catch(NumberFormatException ex){

        }
        return Float_lat;
    }
    public float getLon() {
        float Float_lon = 0;
        try{
            Float_lon =lon == null ? 0 : Float.parseFloat(lon);
        }catch(NumberFormatException ex){

        }
        return Float_lon;
    }

    public String getGraveDescription() {
        return  grave_description;
    }

    public String getIs_restricted() {
        return is_restricted;
    }

    public String getGrave_id() {
        return grave_id;
    }

    public String getGraveEpitaph() { return grave_epitaph; }
    public void setGrave_epitaph(String epitaph) {
        this.grave_epitaph = epitaph;
    }
}
