/*
 * Holds one burial record's fields (names, birth and death parts, cemetery details, grave,
 * relationships, media, history) and derives display values from them. Position comes from the
 * record's own coordinates and falls back to its Grave; getPosition, getLatitude and getLongitude
 * pass that position to the map cluster interface. Image and thumbnail URLs fall back to the first
 * Media item when no direct value is set. Lifespan strings use the preformatted birth_date and
 * death_date, not the separate year, month and day fields.
 */
package com.quanezo.BillionGraves.models;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem;
import com.quanezo.BillionGraves.util.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AbsRecord implements Serializable, ClusterItem {
    private String record_id;
    private String grave_id;
    private String fullname;
    private String family_names;
    private String given_names;
    private String birth_year;
    private String birth_month;
    private String birth_day;
    private String birth_date;
    private String death_day;
    private String death_month;
    private String death_year;
    private String death_date;
    private String cemetery_id;
    private Grave grave;
    private List<Relationship> relationships;
    private List<Media> media;
    private String marriage_date;
    private List<String> history;
    private String notes;
    /**
     * Zero marks these as unset; getLat and getLon then defer to the grave.
     */
    private float lat;
    private float lon;
    private List<OtherRelationship> others_not_buried_here;
    private String cemetery_name;
    private String cemetery_city;
    private String cemetery_state;
    private String cemetery_county;
    private String cemetery_country;
    private String image;
    private String thumbnail;
    private String cemetery_address;
    private List<Memory> historyData;
    private String favorite_id;
    private String fav_category;

    public String getRecordId() {
        return record_id;
    }

    public String getGraveId() {
        return grave_id;
    }

    public String getGivenNames() {
        return given_names;
    }

    public String getFamilyNames() {
        return family_names;
    }

    public String getDeathMonth() { return death_month; }

    public String getDeathDay() { return death_day; }

    public String getDeathYear() { return death_year; }

    public String getFullname() {
        return fullname;
    }

    public String getBirthDate() {
        return birth_date;
    }

    public String getDeathDate() {
        return death_date;
    }

    public String getMarriageDate() {
        return marriage_date;
    }

    public String getCemeteryId(){
        return cemetery_id;
    }

    public Grave getGrave() {
        return grave;
    }

    public List<Relationship> getRelationships() {
        return relationships;
    }

    public String getCemeteryName() {
        return cemetery_name;
    }

    public String getCemeteryCity() {
        return cemetery_city;
    }

    public String getCemeteryState() {
        return cemetery_state;
    }

    public String getCemeteryCountry() {
        return cemetery_country;
    }

    public List<Media> getMedia() {
        return media;
    }

    /**
     * Each missing date becomes "(Unknown)", so the separator is always present; e.g. birth "1900"
     * and a null death give "1900 - (Unknown)".
     */
    public String getLifeSpan() {
        String span = "";

        if (birth_date != null) {
            span += birth_date + " - ";
        } else {
            span += "(Unknown) - ";
        }

        if (death_date != null) {
            span += death_date;
        } else {
            span += "(Unknown)";
        }

        return span;
    }

    public String getNotes(){
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Appends an HTML line break after every entry, including the last; e.g. ["a", "b"] gives
     * "a<br />b<br />". A null list returns null and an empty list returns "".
     */
    public String getHistory(){
        if(this.history == null)return null;
        String out = "";
        for(String s : history){
            out += s + "<br />";
        }
        return out;
    }

    public List<OtherRelationship> getOtherRelationships() {
        return others_not_buried_here;
    }

    public void setRecordId(String id) {
        record_id = id;
    }

    public void setFamilyNames(String name) {
        family_names = name;
    }

    public void setGivenNames(String name) {
        given_names = name;
    }

    public void setFullname(String name) { fullname = name; }

    public String getBirthMonth() {
        return birth_month;
    }

    public String getBirthYear() {
        return birth_year;
    }

    public String getBirthDay() {
        return birth_day;
    }

    // Falls back to the grave's position when the record has none of its own
    public float getLat(){
        // A stored value of exactly 0 counts as unset. With no grave the result is 0.
        if (lat != 0)
            return lat;

        if (grave == null)
            return 0;

        return grave.getLat();
    }

    /**
     * Each axis is checked on its own, so latitude may come from the record while longitude comes
     * from the grave.
     */
    public float getLon(){
        if (lon != 0)
            return lon;

        if (grave == null)
            return 0;

        return grave.getLon();
    }

    /**
     * Values not starting with "http" or "//" are treated as relative paths and get the App.host
     * result as a prefix; absolute and protocol-relative URLs are returned as they are. With no
     * thumbnail, the first media item's thumbnail is used; with neither, the result is null.
     */
    public String getThumbnail(){
        if(thumbnail != null){
            if (!thumbnail.startsWith("http") && !thumbnail.startsWith("//"))
                return App.host("https://memorial-site.example") + thumbnail;

            return thumbnail;
        }
        if(getMedia() != null && getMedia().size() > 0){
            return getMedia().get(0).getMediaSrcThumb();
        }
        return null;
    }

    /**
     * Unlike getThumbnail, a set image is returned without any host prefix.
     */
    public String getImage(){
        if(image != null)return image;
        if(getMedia() != null && getMedia().size() > 0){
            return getMedia().get(0).getMediaSrc();
        }
        return null;
    }

    public String getCemeteryAddress() {
        return this.cemetery_address;
    }

    public String getCemeteryMunicipality() {
        return StringUtils.combine(
                new String[]{cemetery_city, cemetery_county, cemetery_state},
                ", ");
    }

    /**
     * Labels come from string resources. The three-space gap is added only when both dates exist;
     * e.g. "1900" and "1980" give "<born>: 1900   <died>: 1980". Both null gives "".
     */
    public String getDetailedLifeSpan(Context context){
        String lifeSpan = "";
        if(birth_date != null){
            lifeSpan += context.getString(R.string.born) + ": " + birth_date;
        }
        if(death_date != null){
            if(!lifeSpan.equals(""))lifeSpan += "   ";
            lifeSpan += context.getString(R.string.died) + ": " + death_date;
        }
        return lifeSpan;
    }

    public List<Memory> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(List<Memory> historyData) {
        this.historyData = historyData;
    }

    public String getFavoriteId() {
        return favorite_id;
    }

    public void setFavoriteId(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavoriteCategory() {
        return fav_category;
    }

    public void setFavoriteCategory(String fav_category) {
        this.fav_category = fav_category;
    }

    /**
     * Goes through getLat and getLon, so cluster positions also use the grave fallback.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(getLat(), getLon());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public double getLatitude() {
        return getLat();
    }

    @Override
    public double getLongitude() {
        return getLon();
    }

    public AbsRecord() {}

    /**
     * Copies only id, names, birth and death year and date. Month, day, cemetery fields and grave
     * stay unset, so getLat and getLon return 0 for such a record.
     */
    public AbsRecord(Relationship relationship) {
        this.record_id = relationship.getRecordId();
        this.fullname = relationship.getFullname();
        this.family_names = relationship.getFamilyNames();
        this.given_names = relationship.getGivenNames();
        this.birth_year = relationship.getBirthYear();
        this.birth_date = relationship.getBirthDate();
        this.death_year = relationship.getDeathYear();
        this.death_date = relationship.getDeathDate();
    }
}
