/*
 * Keeps the user's favorite records in a map, loaded from the service when the shared instance is
 * first created. Each record is keyed by its genrecord id if it is a GenericRecord, and by its
 * record id otherwise. Every lookup, add and remove uses that same key rule. Adding and removing
 * change the map and notify listeners at once, then undo the change if the service call fails.
 * Removal uses the favorite id of the stored copy, not of the argument.
 */
package com.quanezo.BillionGraves.collections;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.GenericRecord;
import com.quanezo.BillionGraves.services.RecordsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRecordsCollection extends ObservableCollection {

    private Map<String, AbsRecord> records = new HashMap<>();

    private static FavoriteRecordsCollection instance;

    private FavoriteRecordsCollection() {

        RecordsService.getFavorites(new FutureCallback<ArrayList<AbsRecord>>() {

            @Override
            public void onCompleted(Exception error, ArrayList<AbsRecord> records) {
                if (error != null) return;
                if (records == null) return;
                setFavorites(records);
                notifyListeners();
            }
        },App.app(),this);
}

    public static FavoriteRecordsCollection getInstance() {
        if (instance == null) {
            instance = new FavoriteRecordsCollection();
        }
        return instance;
    }

    /**
     * Merges without clearing; a later record with the same key replaces the earlier one.
     */
    private void setFavorites(List<AbsRecord> records) {
        for (AbsRecord record : records) {
            String id = record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId();
            this.records.put(id, record);
        }
    }

    public List<AbsRecord> getFavorites() {
        return  Collections.list(Collections.enumeration(records.values()));
    }

    /**
     * A GenericRecord is looked up only by its genrecord id; if that id is null the answer is
     * false, with no fallback to the record id.
     */
    public boolean isFavorite(AbsRecord record) {
        if (record == null) return false;
        if (record instanceof GenericRecord && ((GenericRecord)record).getGenrecordId() == null) return false;
        if (record instanceof GenericRecord && ((GenericRecord)record).getGenrecordId() != null) {
            return isFavorite(((GenericRecord)record).getGenrecordId());
        } else {
            if (record.getRecordId() == null) return false;
            return isFavorite(record.getRecordId());
        }
    }

    public boolean isFavorite(String recordId) {
        return records.containsKey(recordId);
    }

    public void removeFavorite(final AbsRecord record) {
        if (record == null) return;
        // The stored copy is looked up because the service call needs its favorite id. If there is
        // no stored copy, or it has no favorite id, nothing is removed and no one is notified.
        final AbsRecord currentRecord = records.get(record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId());
        if (currentRecord == null) return;
        if (currentRecord.getFavoriteId() == null) return;
        records.remove(currentRecord instanceof GenericRecord ? ((GenericRecord)currentRecord).getGenrecordId() : currentRecord.getRecordId());
        notifyListeners();
        RecordsService.removeFavorite(currentRecord.getFavoriteId(), new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception exception, JsonObject json) {
                if(exception != null) {
                    // The stored copy, not the argument, is restored on failure, so its favorite
                    // id survives for a later retry.
                    records.put(currentRecord instanceof GenericRecord ? ((GenericRecord)currentRecord).getGenrecordId() : currentRecord.getRecordId(), currentRecord);
                    notifyListeners();
                }
            }
        },App.app(),this);
    }

    /**
     * The same key is sent to the service. On success the server's record replaces the local one,
     * so a later removeFavorite reads its favorite id from the server's copy.
     */
    public void addFavorite(final AbsRecord record) {
        if (record == null) return;
        records.put(record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId(), record);
        notifyListeners();
        RecordsService.addFavorite(record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId(), new FutureCallback<AbsRecord>() {
            @Override
            public void onCompleted(Exception exception, AbsRecord savedRecord) {
                if(exception != null) {
                    records.remove(record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId());
                    notifyListeners();
                } else if (savedRecord != null) {
                    records.put(record instanceof GenericRecord ? ((GenericRecord)record).getGenrecordId() : record.getRecordId(),savedRecord);
                    notifyListeners();
                }
            }
        },App.app(),this);
    }
}
