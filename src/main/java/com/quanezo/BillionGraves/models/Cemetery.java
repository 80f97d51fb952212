/*
 * Holds one cemetery's details, with coordinates and distance kept as strings and parsed on each
 * read. The border is a list of string-coordinate points; it is converted to LatLng and used for
 * point-in-polygon tests by the isInside overloads. Image URLs come from the first media item or,
 * when there is none, from API paths built from the cemetery id. Request counts prefer the loaded
 * request list over the stored count, and equality and hashing use the cemetery id.
 */
package com.quanezo.BillionGraves.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.util.ListUtils;
import com.quanezo.BillionGraves.util.MapUtils;

import java.io.Serializable;
import java.util.List;

public class Cemetery implements Serializable {
    private String cemetery_id;
    private String cemetery_name;
    private String cemetery_country;
    private String cemetery_state;
    private String cemetery_county;
    private String cemetery_city;
    private String lat;
    private String lon;
    private List<CemeteryLocation> cemetery_border;
    private String location;
    private String url;
    private String dist;
    private int numRecords;
    private int numImages;
    private String cemetery_website;
    private String cemetery_postal_code;
    private String cemetery_address;
    private String cemetery_description;
    private List<RecordRequest> requests;

    private String color;
    private int num_requests;

    public String getCemeteryId() {
        return cemetery_id;
    }

    public String getCemeteryName() {
        return cemetery_name;
    }

    public String getCemeteryCountry() {
        return cemetery_country;
    }

    public String getCemeteryState() {
        return cemetery_state;
    }

    public String getCemeteryCounty() {
        return cemetery_county;
    }

    public String getCemeteryCity() {
        return cemetery_city;
    }

    /**
     * Malformed text reads as 0.
     */
    public double getLat(){
        try{
            return Double.parseDouble(lat);
        }catch(NumberFormatException ex){
            return 0;
        }
    }

    public double getLon(){
        try{
            return Double.parseDouble(lon);
        }catch(NumberFormatException ex){
            return 0;
        }
    }

    /**
     * Parsed as float; malformed text reads as 0.
     */
    public float getDist() {
        try{
            return Float.parseFloat(dist);
        }catch(NumberFormatException ex){
            return 0;
        }
    }

    public int getNumImages() {
        return numImages;
    }

    public int getNumRecords() {
        return numRecords;
    }

    public List<CemeteryLocation> getCemeteryBorder() {
        return cemetery_border;
    }

    /**
     * Each vertex parses its own strings, so a malformed point becomes 0 on that axis.
     */
    public List<LatLng> getCemeteryBorderAsLatLng() {
        return ListUtils.map(cemetery_border, new ListUtils.MapFunction<CemeteryLocation, LatLng>() {
            @Override
            public LatLng map(CemeteryLocation loc) {
                return new LatLng(loc.getLat(), loc.getLon());
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public int getNumRequests() {
        return num_requests;
    }

    public void setCemeteryBorder(List<CemeteryLocation> border) {
        this.cemetery_border = border;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * With no media, the URL is the API base followed by the path; e.g. id "42" gives "<api
     * base>cemetery/42/thumbnail".
     */
    public String getThumbnail() {
        if(media == null || media.size() == 0) {
            return BaseService.getApiUrl() + String.format("cemetery/%s/thumbnail", cemetery_id);
        }

        return media.get(0).getMediaSrcThumb();
    }

    /**
     * Same fallback as getThumbnail, using the "image" path.
     */
    public String getFullCemeteryImage() {
        if(media == null || media.size() == 0) {
            return BaseService.getApiUrl() + String.format("cemetery/%s/image", cemetery_id);
        }

        return media.get(0).getMediaSrc();
    }

    public List<CemeteryMedia> getCemeteryMedia() {
        return media;
    }

    public String getCemeteryWebsite() {
        return cemetery_website;
    }

    public String getCemeteryPostalCode() {
        return cemetery_postal_code;
    }

    /**
     * Joins address, then city, county and state with ", ", then country, using newlines between
     * the three parts; null parts are concatenated as the text "null".
     */
    public String getFullCemeteryAddress(){
        return getCemeteryAddress() + "\n" + getCemeteryCity() + ", " + getCemeteryCounty() + ", " + getCemeteryState() + "\n" + getCemeteryCountry();
    }

    public String getCemeteryAddress() {
        return cemetery_address;
    }

    public String getCemeteryDescription() {
        return cemetery_description;
    }

    public List<RecordRequest> getRequests() {
        return requests;
    }

    /**
     * A loaded list takes precedence; e.g. 3 requests loaded with num_requests 10 gives 3.
     */
    public int getRequestCount() {
        if (requests != null)
            return requests.size();
        return num_requests;
    }

    /**
     * Uses the same precedence as getRequestCount.
     */
    public boolean hasRequests() {
        if (requests != null)
            return requests.size() != 0;
        return num_requests != 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Cemetery) {
            return ((Cemetery) other).cemetery_id.equals(cemetery_id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Without an id, falls back to the identity hash.
        return cemetery_id != null ? cemetery_id.hashCode() : super.hashCode();
    }

    private String favorite_id;
    public String getFavoriteId() {
        return favorite_id;
    }
    public void setFavoriteId(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public boolean isInside(double lat, double lon) {
        return isInside(new LatLng(lat, lon));
    }

    public boolean isInside(Location location) {
        if (location == null)
            return false;
        return isInside(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Returns false for a null position or a missing border. Otherwise it tests the point against
     * the border points in their stored order.
     */
    public boolean isInside(LatLng pos) {
        if (pos == null)
            return false;
        List<LatLng> polygon = getCemeteryBorderAsLatLng();
        if (polygon == null)
            return false;
        return MapUtils.isPointInPolygon(pos, polygon);
    }

    public String getColor() { return color; }

    private String is_private;
    /**
     * Any value other than null or "0" means private; e.g. "1" gives true.
     */
    public boolean getIsPrivate() {
        return is_private != null && !is_private.equals("0");
    }

    /**
     * One border vertex with string coordinates; unparsable values read as 0.
     */
    public static class CemeteryLocation implements Serializable {
        private String lat;
        private String lon;

        public double getLat(){
            double olat = 0;
            try{
                olat = Double.parseDouble(lat);
            }catch(NumberFormatException ex){
            }
            return olat;
        }

        public double getLon() {
            double olon = 0;
            try{
                olon = Double.parseDouble(lon);
            }catch(NumberFormatException ex){
            }
            return  olon;
        }
    }

    private List<CemeteryMedia> media;
}
