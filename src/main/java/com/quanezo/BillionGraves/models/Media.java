/*
 * A photo or media item holding source URLs, ids, position, cemetery details and linked records.
 * It implements both the maps-utils ClusterItem and the app's own ClusterItem; both report the
 * stored lat and lon and return no title or snippet. inflate fills fields from a JSON object whose
 * keys may use either cemetery-media or generic media names.
 */
package com.quanezo.BillionGraves.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Serializable, ClusterItem, com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem {
    private String media_id;
    private String media_src;
    private String media_src_thumb;
    private double lat;
    private double lon;
    private String grave_id;
    private String cemetery_id;
    private String cemetery_name;
    private String upload_url;
    private Calendar created_at;

    private List<AbsRecord> records;

    public Media() {}

    public String getMediaSrcThumb() {
        return media_src_thumb;
    }

    public String getMediaSrc() {
        return media_src;
    }

    public String getMediaId() {
        return media_id;
    }

    public List<AbsRecord> getRecords() {
        return records;
    }

    public void setRecords(List<AbsRecord> records) {
        this.records = records;
    }

    public String getGraveId() {
        return grave_id;
    }

    public String getCemeteryName() {
        return cemetery_name;
    }

    public String getCemeteryId() {
        return cemetery_id;
    }

    public Calendar getCreatedAt() {
        return created_at;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * The Maps LatLng constructor clamps latitude and wraps longitude into range.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    @Override
    public double getLongitude() {
        return lon;
    }

    /**
     * Reads the field directly rather than calling getMediaSrcThumb, so CemeteryMedia's
     * uploaded-thumbnail override does not apply here.
     */
    public String getThumbnail() {
        return media_src_thumb;
    }

    /**
     * Reads only the keys that are present, so missing keys leave fields unchanged. Generic keys
     * are read after the cemetery-media keys, so "media_src_thumb" wins over
     * "cemetery_media_path_thumb" when both appear. A JSONException, such as a non-numeric "lat",
     * stops the remaining reads; it is printed, and fields set before it are kept.
     */
    public void inflate(JSONObject mediaItem) {
        try {
            if (mediaItem.has("cemetery_media_path_thumb"))
                media_src_thumb = mediaItem.getString("cemetery_media_path_thumb");
            if (mediaItem.has("cemetery_media_path"))
                media_src      = mediaItem.getString("cemetery_media_path");
            if (mediaItem.has("cemetery_media_id"))
                media_id       = mediaItem.getString("cemetery_media_id");
            if (mediaItem.has("media_src_thumb"))
                media_src_thumb = mediaItem.getString("media_src_thumb");
            if (mediaItem.has("media_src"))
                media_src      = mediaItem.getString("media_src");
            if (mediaItem.has("media_id"))
                media_id       = mediaItem.getString("media_id");
            if (mediaItem.has("grave_id"))
                grave_id       = mediaItem.getString("grave_id");
            if (mediaItem.has("lat"))
                lat            = mediaItem.getDouble("lat");
            if (mediaItem.has("lon"))
                lon            = mediaItem.getDouble("lon");

            if (mediaItem.has("cemetery_name"))
                cemetery_name  = mediaItem.getString("cemetery_name");
            if (mediaItem.has("cemetery_id"))
                cemetery_id    = mediaItem.getString("cemetery_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
