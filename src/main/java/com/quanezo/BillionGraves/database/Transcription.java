/*
 * Holds the transcription of one image's grave: a description, an epitaph, a JSON text list of
 * other names and a list of TranscriptionRecord children, stored in the local table
 * "transcription". Each reader builds the object from a cursor row and then loads its records by
 * transcription_id. save writes this row first, then stamps each record with the row id and saves
 * it. delete removes the records before this row. Other names live both as the JSON string
 * other_names, which is persisted, and as the parsed list otherNames, which the name methods
 * re-serialize after each change. needsToSave tracks edits made through the setters, and save
 * clears it.
 */
package com.quanezo.BillionGraves.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class Transcription {
    /**
     * -1 (set by the no-arg constructor) marks an unsaved transcription; isInDatabase and delete
     * rely on it.
     */
    private transient long id;
    private long image_id;
    private String grave_description;
    private String grave_epitaph;
    private String other_names;
    /**
     * Filled by queryTranscriptionRecords for loaded objects. It is null for a cursor-built object
     * until that query runs, which every static reader does.
     */
    private List<TranscriptionRecord> records;
    /**
     * Parsed cache of other_names; null means not parsed yet, or cleared by setOther_names.
     */
    private transient List<OtherName> otherNames;
    private int media_id;

    private transient boolean uploaded;
    /**
     * True for new objects and false for rows read from the database. The setters turn it on only
     * when a value actually changes, and save turns it off.
     */
    private transient boolean needsToSave = true;

    /**
     * One shared Gson instance converts other_names to and from List<OtherName>.
     */
    private static Gson gson = new Gson();

    public Transcription() {
        id = -1;
        records = new ArrayList<>();
    }

    /**
     * Only the listed columns are read; records are left for the caller to load, and media_id
     * stays 0 because it is not a column here.
     */
    public Transcription(Cursor cursor) {
        needsToSave = false;
        id = cursor.getLong(cursor.getColumnIndex("id"));
        image_id = cursor.getInt(cursor.getColumnIndex("image_id"));
        grave_description = cursor.getString(cursor.getColumnIndex("grave_description"));
        grave_epitaph = cursor.getString(cursor.getColumnIndex("grave_epitaph"));
        other_names = cursor.getString(cursor.getColumnIndex("other_names"));
        uploaded = cursor.getInt(cursor.getColumnIndex("uploaded")) == 1;
    }

    /**
     * Background wrapper around getTranscriptions(query, args); cb receives the list on the main
     * thread.
     */
    public static AsyncTask<Void, Void, List<Transcription>> getTranscriptions(final String query, final String[] args, final TranscriptionsCallback cb) {
        return new AsyncTask<Void, Void, List<Transcription>>() {
            @Override
            protected List<Transcription> doInBackground(Void... voids) {
                return getTranscriptions(query, args);
            }

            @Override
            protected void onPostExecute(List<Transcription> transcriptions) {
                super.onPostExecute(transcriptions);
                cb.cb(transcriptions);
            }
        }.execute();
    }

    /**
     * query is a SQL where clause whose ? marks are filled from args; a null query selects every
     * row. The cursor starts before the first row, so move(1) reaches row i on pass i. Each row
     * costs one more query to load its records.
     */
    public static List<Transcription> getTranscriptions(String query, String[] args) {
        Cursor cursor = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, query, args, null, null, null);
        List<Transcription> transcriptions = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.move(1);

            Transcription transcription = new Transcription(cursor);
            transcription.queryTranscriptionRecords();
            transcriptions.add(transcription);
        }

        cursor.close();
        return transcriptions;
    }

    public static AsyncTask<Void, Void, Transcription> getTranscription(final long id, final TranscriptionCallback cb) {
        return new AsyncTask<Void, Void, Transcription>() {
            @Override
            protected Transcription doInBackground(Void... voids) {
                return getTranscription(id);
            }

            @Override
            protected void onPostExecute(Transcription transcription) {
                super.onPostExecute(transcription);
                cb.cb(transcription);
            }
        }.execute();
    }

    /**
     * Returns null when no row has that id; otherwise it returns the row with its records loaded.
     */
    public static Transcription getTranscription(long id) {
        Cursor query = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, "id=?", new String[] { "" + id}, null, null, null);

        if (query.getCount() == 0) {
            query.close();
            return null;
        }

        query.moveToFirst();
        Transcription transcription = new Transcription(query);
        transcription.queryTranscriptionRecords();

        query.close();

        return transcription;
    }

    public static AsyncTask<Void, Void, Transcription> getTranscriptionByImageId(final long id, final TranscriptionCallback cb) {
        return new AsyncTask<Void, Void, Transcription>() {
            @Override
            protected Transcription doInBackground(Void... voids) {
                return getTranscriptionByImageId(id);
            }

            @Override
            protected void onPostExecute(Transcription transcription) {
                super.onPostExecute(transcription);
                cb.cb(transcription);
            }
        }.execute();
    }

    /**
     * Only the first matching row is returned when several rows share the image id.
     */
    public static Transcription getTranscriptionByImageId(long imageId) {
        Cursor query = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, "image_id=?", new String[] { "" + imageId}, null, null, null);

        if (query.getCount() == 0) {
            query.close();
            return null;
        }

        query.moveToFirst();
        Transcription transcription = new Transcription(query);
        transcription.queryTranscriptionRecords();

        query.close();

        return transcription;
    }

    /**
     * Replaces records with the rows whose transcription_id equals this id, so id must be set
     * before this call.
     */
    private void queryTranscriptionRecords() {
        records = TranscriptionRecord.getTranscriptionRecords("transcription_id=?", new String[] { "" + id});
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getImage_id() {
        return image_id;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    public String getGrave_description() {
        return grave_description;
    }

    public void setGrave_description(String grave_description) {
        // Setting the same value again returns early, so needsToSave is not raised by a no-op
        // edit.
        if (ObjectUtils.equals(this.grave_description, grave_description)) {
            return;
        }
        needsToSave = true;
        this.grave_description = grave_description;
    }

    public String getGrave_epitaph() {
        return grave_epitaph;
    }

    public void setGrave_epitaph(String grave_epitaph) {
        if (ObjectUtils.equals(this.grave_epitaph, grave_epitaph)) {
            return;
        }
        needsToSave = true;
        this.grave_epitaph = grave_epitaph;
    }

    /**
     * Parses other_names on first use and caches the result. A null other_names gives a null list,
     * which is why callers check for null.
     */
    public List<OtherName> getOther_names() {
        if (otherNames == null) {
            otherNames = gson.fromJson(other_names, new TypeToken<List<OtherName>>(){}.getType());
        }
        return otherNames;
    }

    /**
     * Parses first so the names already stored are kept. A new list is created when there are
     * none, and the whole list is serialized back into other_names. This does not set needsToSave.
     */
    public void addOtherName(OtherName otherName) {
        getOther_names();

        if (otherNames == null) {
            otherNames = new ArrayList<>();
        }

        otherNames.add(otherName);
        other_names = gson.toJson(otherNames);
    }

    /**
     * The argument is not read; the whole cached list is serialized again, which records edits
     * made in place to an OtherName already in the list.
     */
    public void saveOtherName(OtherName otherName) {
        other_names = gson.toJson(otherNames);
    }

    /**
     * OtherName does not override equals, so only that same instance is removed.
     */
    public void removeOtherName(OtherName otherName) {
        getOther_names();

        if (otherNames == null) {
            return;
        }

        otherNames.remove(otherName);
        other_names = gson.toJson(otherNames);
    }

    /**
     * Clearing otherNames makes the next getOther_names parse the new text.
     */
    public void setOther_names(String other_names) {
        if (ObjectUtils.equals(this.other_names, other_names)) {
            return;
        }
        needsToSave = true;
        this.other_names = other_names;
        this.otherNames = null;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Changes the list in memory only; the record is written on the parent's next save.
     */
    public void addTranscriptionRecord(TranscriptionRecord transcriptionRecord) {
        records.add(transcriptionRecord);
    }

    public void removeTranscriptionRecord(TranscriptionRecord transcriptionRecord) {
        records.remove(transcriptionRecord);
    }

    /**
     * An out-of-range position throws, as List.get does.
     */
    public TranscriptionRecord getTranscriptionRecord(int position) {
        return records.get(position);
    }

    public int transcriptionRecordCount() {
        return records.size();
    }

    /**
     * Runs save(context) in the background and passes the row id to cb on the main thread.
     */
    public AsyncTask<Void, Void, Long> save(final Context context, final TranscriptionsSaveCallback cb) {
        return new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                return save(context);
            }

            @Override
            protected void onPostExecute(Long id) {
                super.onPostExecute(id);
                cb.cb(id);
            }
        }.execute();
    }

    /**
     * The parent row is written first, so a new transcription has its inserted id before the
     * records are stamped with it. media_id is not written.
     */
    public long save(Context context) {
        ContentValues values = new ContentValues();
        values.put("image_id", image_id);
        values.put("grave_description", grave_description);
        values.put("grave_epitaph", grave_epitaph);
        values.put("other_names", other_names);
        values.put("uploaded", uploaded ? 1 : 0);

        if (isInDatabase()) {
            DatabaseMethods.getDatabase(context).update(TABLE_NAME, values, "id=?", new String[] { "" + id});
            needsToSave = false;
        } else {
            id = DatabaseMethods.getDatabase(context).insert(TABLE_NAME, null, values);
            needsToSave = false;
        }

        for (TranscriptionRecord transcriptionRecord : this.records) {
            transcriptionRecord.setTranscription_id(id);
            transcriptionRecord.save(context);
        }

        return id;
    }

    public boolean isInDatabase() {
        return id != -1;
    }

    /**
     * Runs delete(context) in the background and passes the result to cb.
     */
    public AsyncTask<Void, Void, Boolean> delete(final Context context, final TranscriptionsDeleteCallback cb) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return delete(context);
            }

            @Override
            protected void onPostExecute(Boolean deleted) {
                super.onPostExecute(deleted);
                cb.cb(deleted);
            }
        }.execute();
    }

    /**
     * Records are deleted before this row. The result is true only when exactly one row was
     * removed, so an unsaved transcription with id -1 gives false.
     */
    public boolean delete(Context context) {
        for (TranscriptionRecord transcriptionRecord : this.records) {
            transcriptionRecord.delete(context);
        }

        return DatabaseMethods.getDatabase(context).delete(TABLE_NAME, "id=?", new String[] { "" + id}) == 1;
    }

    /**
     * position counts only records already in the database. Example: for [saved A, unsaved B,
     * saved C], position 1 skips A (position becomes 0), skips B because it is unsaved, and
     * returns C. The result is null when there are too few saved records.
     */
    public TranscriptionRecord getSavedTranscriptionRecord(int position) {
        for (TranscriptionRecord transcriptionRecord : records) {
            if (position == 0 && transcriptionRecord.isInDatabase()) {
                return transcriptionRecord;
            }

            if (transcriptionRecord.isInDatabase()) {
                position--;
            }
        }

        return null;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }

    public int getMedia_id() {
        return media_id;
    }

    /**
     * True when records is null, when the list is empty, or when no record is stored or waiting to
     * be saved. Description, epitaph and names are not considered.
     */
    public boolean shouldBeRemoved() {
        if (records == null) {
            return true;
        }

        boolean removable = true;
        for (TranscriptionRecord transcriptionRecord : records) {
            removable &= !transcriptionRecord.isInDatabase() && !transcriptionRecord.needsToSave();
        }
        return removable;
    }

    private static final String TABLE_NAME = "transcription";

    /**
     * Gson uses the field names relationship, given_names and family_names as the JSON keys inside
     * other_names.
     */
    public static class OtherName {
        private String relationship;
        private String given_names;
        private String family_names;

        public void setFamilyNames(String family_names) {
            this.family_names = family_names;
        }

        public void setGivenNames(String given_names) {
            this.given_names = given_names;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        public String getFamily_names() {
            return family_names;
        }

        public String getGiven_names() {
            return given_names;
        }

        /**
         * Joins the parts present with single spaces and puts the relationship in parentheses.
         * Example: given "Mary", no family name and relationship "mother" gives "Mary (mother)".
         * When all three are null, the result is "".
         */
        public String getName() {
            String name = "";
            if (given_names != null) {
                name += "" + given_names;
            }

            if (family_names != null) {
                if (!name.isEmpty()) {
                    name += " ";
                }

                name += family_names;
            }

            if (relationship != null) {
                if (!name.isEmpty()) {
                    name += " ";
                }
                name += "(" + relationship + ")";
            }

            return name;
        }
    }

    /**
     * Receives the list from getTranscriptions on the main thread.
     */
    public static interface TranscriptionsCallback
    {
        public void cb(List<Transcription> transcriptions);
    }

    /**
     * Receives the single lookup result, which may be null.
     */
    public static interface TranscriptionCallback
    {
        public void cb(Transcription transcription);
    }

    /**
     * Receives the row id from the asynchronous save.
     */
    public static interface TranscriptionsSaveCallback
    {
        public void cb(long savedId);
    }

    /**
     * Receives whether exactly one row was deleted.
     */
    public static interface TranscriptionsDeleteCallback
    {
        public void cb(boolean deleted);
    }
}
