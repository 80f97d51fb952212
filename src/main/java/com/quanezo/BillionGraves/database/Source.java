/*
 * Models a source record tied to a cemetery and a user, kept in the local SQLite table "sources"
 * and sent to a server through SourceService. An instance is built from a cursor row, from a
 * server JSON object, or from values the caller supplies. save writes the row: it inserts when id
 * is -1 and records the new row id, and otherwise updates that row. upsert first looks for an
 * existing row with the same source_id, so an incoming copy updates that row instead of adding a
 * second one. Each blocking database method has an AsyncTask twin that runs it in the background
 * and hands the result to a callback interface on the main thread.
 */
package com.quanezo.BillionGraves.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.SourceService;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Source implements Serializable
{
    /**
     * -1 marks an object with no row yet; isInDatabase, save and upsert all test this sentinel.
     * Being transient, it is left out of Java serialization.
     */
    private transient long id = -1;
    /**
     * -1 means no image; the cursor constructor only builds an Image when the value is zero or
     * more.
     */
    private long image_id;

    private String cemetery_id;
    private String user_id;
    private String source_id;
    private String type;
    private String name;
    private String description;
    /**
     * Stored as 1 or 0 in the "uploaded" column; getUnUploadedSources selects rows holding 0.
     */
    private boolean uploaded;

    private Image image;

    private Calendar updated_at;
    private Calendar created_at;

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * image_id is read with getInt and then widened to long.
     */
    public Source(Cursor cursor) {
        this.id = -1;
        this.image_id = -1;

        id = cursor.getLong(cursor.getColumnIndex("id"));
        image_id = cursor.getInt(cursor.getColumnIndex("image_id"));
        cemetery_id = cursor.getString(cursor.getColumnIndex("cemetery_id"));
        user_id = cursor.getString(cursor.getColumnIndex("user_id"));
        source_id= cursor.getString(cursor.getColumnIndex("source_id"));
        type = cursor.getString(cursor.getColumnIndex("type"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        // Any stored value other than 1 reads as not uploaded.
        uploaded = cursor.getInt(cursor.getColumnIndex("uploaded")) == 1;

        // When the stored text cannot be parsed, the Calendar keeps the current time, so the field
        // is never left null on this path.
        try {
            updated_at = Calendar.getInstance();
            updated_at.setTime(BaseService.parseDateTime(cursor.getString(cursor.getColumnIndex("updated_at"))));
        } catch (ParseException e) {
            updated_at = Calendar.getInstance();
        }

        try {
            created_at = Calendar.getInstance();
            created_at.setTime(BaseService.parseDateTime(cursor.getString(cursor.getColumnIndex("created_at"))));
        } catch (ParseException e) {
            created_at = Calendar.getInstance();
        }

        // The image is loaded as soon as the source is read, using the application context from
        // App.app().
        if (image_id >= 0) {
            image = new Image(image_id, App.app());
        }
    }

    /**
     * Keys absent from the JSON leave their fields null. id keeps its -1 initializer, so save
     * inserts a new row unless upsert first finds a row with the same source_id.
     */
    public Source(JsonObject obj) {
        this.cemetery_id = obj.has("cemetery_id") ? obj.get("cemetery_id").getAsString() : null;
        this.user_id = obj.has("user_id") ? obj.get("user_id").getAsString() : null;
        this.source_id = obj.has("source_id") ? obj.get("source_id").getAsString() : null;
        this.type = obj.has("type") ? obj.get("type").getAsString() : null;
        this.name = obj.has("name") ? obj.get("name").getAsString() : null;
        this.description = obj.has("description") ? obj.get("description").getAsString() : null;

        try {
            Calendar updated_at = Calendar.getInstance();
            // A missing date key gives null, which is replaced by the current time. A parse
            // failure is only printed, and the field is left unset.
            Date updated = obj.has("updated_at") ? BaseService.parseDateTime(obj.get("updated_at").getAsString()) : null;
            if (updated == null) {
                updated = new Date();
            }
            updated_at.setTime(updated);
            this.updated_at = updated_at;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Calendar created_at = Calendar.getInstance();
            Date created = obj.has("created_at") ? BaseService.parseDateTime(obj.get("created_at").getAsString()) : null;
            if (created == null) {
                created = new Date();
            }
            created_at.setTime(created);
            this.created_at = created_at;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.description = obj.has("description") ? obj.get("description").getAsString() : null;

        // Defaults
        uploaded = true;
        image_id = -1;
    }

    /**
     * Both timestamps start at the current time. id stays -1 and uploaded stays false, and
     * source_id stays null until saveToServer adopts one from the server's reply.
     */
    public Source(String type, String name, String description, String cemetery_id, long image_id, String user_id) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.image_id = image_id;
        this.cemetery_id = cemetery_id;
        this.user_id = user_id;

        updated_at = Calendar.getInstance();
        created_at = Calendar.getInstance();
    }

    public boolean isInDatabase() {
        return id != -1;
    }

    /**
     * Runs save(context) off the main thread and passes the resulting row id to cb in
     * onPostExecute. The started task is returned so the caller can keep or cancel it.
     */
    public AsyncTask<Void, Void, Long> save(final Context context, final SourceSaveCallback cb) {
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
     * Writes every column on each call; the timestamps are stored as they are and are not
     * refreshed here. An update keeps the current id. An insert stores the id that SQLite returns,
     * and that id is -1 when the insert fails, so the object still counts as not stored.
     */
    public long save(Context context) {
        ContentValues values = new ContentValues();
        values.put("image_id", image_id);
        values.put("cemetery_id", cemetery_id);
        values.put("source_id", source_id);
        values.put("user_id", user_id);
        values.put("type", type);
        values.put("name", name);
        values.put("description", description);
        values.put("updated_at", BaseService.formatDateTime(updated_at.getTime()));
        values.put("created_at", BaseService.formatDateTime(created_at.getTime()));
        values.put("uploaded", uploaded ? 1 : 0);

        if (isInDatabase()) {
            DatabaseMethods.getDatabase(context).update(TABLE_NAME, values, "id=?", new String[] { "" + id });
        } else {
            id = DatabaseMethods.getDatabase(context).insert(TABLE_NAME, null, values);
        }

        return id;
    }

    /**
     * On error, the exception goes to callback with a null result and nothing is saved locally. On
     * success, the server's source_id is adopted only when this object has none, and it is set
     * before the local save so the row carries it. callback then receives this object, not the
     * server's result. message is passed through to SourceService unchanged.
     */
    public void saveToServer(final FutureCallback<Source> callback, final Context context, Object message) {

        SourceService.saveToServer(this, new FutureCallback<Source>() {
            @Override
            public void onCompleted(Exception e, Source result) {
                if (e != null) {
                    callback.onCompleted(e, null);
                    return;
                }

                if (source_id == null) {
                    source_id = result.source_id;
                }
                save(context, new SourceSaveCallback() {
                    @Override
                    public void cb(long id) {
                        callback.onCompleted(null, Source.this);
                    }
                });
            }
        }, context, message);
    }

    /**
     * Lets a copy built from JSON, whose id is -1, replace its stored twin instead of duplicating
     * it. Example: source_id "abc" matches the row with id 7, so id becomes 7 and save updates row
     * 7. When nothing matches, id stays -1 and save inserts.
     */
    public long upsert(Context context) {
        if (id == -1) {
            // Check if the source_id is in database
            Cursor query = DatabaseMethods.getDatabase(context).query(TABLE_NAME, null, "source_id=?", new String[] { "" + source_id}, null, null, null);

            if (query.getCount() > 0) {
                query.moveToFirst();
                // A full Source, including its Image, is built from the row only so that its id
                // can be read.
                Source source = new Source(query);
                query.close();

                id = source.id;
            } else {
                query.close();
            }
        }

        return save(context);
    }

    /**
     * Background wrapper around getSource(id); cb receives null when no row has that id.
     */
    public static AsyncTask<Void, Void, Source> getSource(final long id, final SourceCallback cb) {
        return new AsyncTask<Void, Void, Source>() {
            @Override
            protected Source doInBackground(Void... voids) {
                return getSource(id);
            }

            @Override
            protected void onPostExecute(Source source) {
                super.onPostExecute(source);
                cb.cb(source);
            }
        }.execute();
    }

    /**
     * Returns null when no row matches; otherwise it builds the object from the first row and
     * closes the cursor on both paths.
     */
    public static Source getSource(long id) {
        Cursor query = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, "id=?", new String[] { "" + id}, null, null, null);

        if (query.getCount() == 0) {
            query.close();
            return null;
        }

        query.moveToFirst();
        Source source = new Source(query);

        query.close();

        return source;
    }

    /**
     * Background wrapper around getAllSources(); cb receives the list on the main thread.
     */
    public static AsyncTask<Void, Void, List<Source>> getAllSources(final SourcesCallback cb) {
        return new AsyncTask<Void, Void, List<Source>>() {
            @Override
            protected List<Source> doInBackground(Void... voids) {
                return getAllSources();
            }

            @Override
            protected void onPostExecute(List<Source> sources) {
                super.onPostExecute(sources);
                cb.cb(sources);
            }
        }.execute();
    }

    /**
     * An empty table gives an empty list, never null.
     */
    public static List<Source> getAllSources() {
        List<Source> sources = new ArrayList<>();

        Cursor query = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, null, null, null, null, null);

        if (query.getCount() == 0) {
            query.close();
            return sources;
        }

        query.moveToFirst();

        // do-while because moveToFirst has already placed the cursor on the first row; moveToNext
        // returns false after the last row.
        do {
            sources.add(new Source(query));
        } while (query.moveToNext());

        query.close();

        return sources;
    }

    /**
     * Background wrapper around getUnUploadedSources().
     */
    public static AsyncTask<Void, Void, List<Source>> getUnUploadedSources(final SourcesCallback cb) {
        return new AsyncTask<Void, Void, List<Source>>() {
            @Override
            protected List<Source> doInBackground(Void... voids) {
                return getUnUploadedSources();
            }

            @Override
            protected void onPostExecute(List<Source> sources) {
                super.onPostExecute(sources);
                cb.cb(sources);
            }
        }.execute();
    }

    /**
     * Selects rows whose uploaded column holds 0, in the same way getAllSources reads every row.
     */
    public static List<Source> getUnUploadedSources() {
        List<Source> sources = new ArrayList<>();

        Cursor query = DatabaseMethods.getDatabase(App.app()).query(TABLE_NAME, null, "uploaded=?", new String[] { "" + 0}, null, null, null);

        if (query.getCount() == 0) {
            query.close();
            return sources;
        }

        query.moveToFirst();

        do {
            sources.add(new Source(query));
        } while (query.moveToNext());

        query.close();

        return sources;
    }

    public long getId() {
        return id;
    }

    public long getImageId() {
        return image_id;
    }

    public void setImageId(long image_id) {
        this.image_id = image_id;
    }

    /**
     * The stored text is mapped through Type.fromString, so null or unknown text reads as Other.
     */
    public Type getType() {
        return Type.fromString(type);
    }

    /**
     * Stores the enum's lowercase toString text, for example "birth certificate" for Birth, which
     * fromString maps back.
     */
    public void setType(Type type) {
        this.type = type.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getSourceId() {
        return source_id;
    }

    public void setSourceId(String source_id) {
        this.source_id = source_id;
    }

    public String getCemeteryId() {
        return cemetery_id;
    }

    public void setCemeteryId(String cemetery_id) {
        this.cemetery_id = cemetery_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    /**
     * A null id never counts as a match; otherwise the given id must equal user_id exactly.
     */
    public boolean isMine(String id) {
        if (id == null) {
            return false;
        }
        return id.equals(this.user_id);
    }

    /**
     * The icon follows the stored type text, so an unknown type shows the "other" drawable.
     */
    public int getSourceImageResourceId() {
        Type type = Type.fromString(this.type);

        return type.getImageIconResource();
    }

    /**
     * Equality depends on source_id alone. A source whose source_id is null equals nothing, not
     * even itself. Every comparison writes both names to the debug log.
     */
    public boolean equals(Object object) {
        if (object instanceof Source)
        {
            Source source = (Source)object;
            Log.d("Source", "This source: " + this.name + " Other source: " + source.name);
            return this.source_id == null ? false : this.source_id.equals(source.source_id);
        }
        else
        {
            return false;
        }
    }

    /**
     * toString gives the lowercase text that is stored and sent, and fromString maps that text
     * back. Unmatched text, including null, becomes Other.
     */
    public static enum Type {
        Bible, Birth, Book, BurialRecord, Census, Death, HistoricRecord, Immigration, Marriage, Memorial, Memory, Military, News, Obituary, Will, YearBook, Other;

        @Override
        public String toString() {
            switch (this) {
                case Census:
                    return "census";
                case Birth:
                    return "birth certificate";
                case Marriage:
                    return "marriage record";
                case Death:
                    return "death certificate";
                case Military:
                    return "military";
                case Immigration:
                    return "immigration";
                case Book:
                    return "book";
                case News:
                    return "news";
                case Will:
                    return "will";
                case BurialRecord:
                    return "burial record";
                case Memorial:
                    return "memorial";
                case HistoricRecord:
                    return "historic record";
                case Bible:
                    return "bible";
                case YearBook:
                    return "yearbook";
                case Memory:
                    return "memory";
                case Obituary:
                    return "obituary";
                default:
                    return "other";
            }
        }
        // Capitalizes each word of the type name
        public String toPrettyString () {
            // A space follows every word, including the last. Example: BurialRecord gives "burial
            // record", which becomes "Burial Record " with a trailing space.
            String[] wordsArray = this.toString().split(" ");
            StringBuilder formattedString = new StringBuilder();

            for (String word : wordsArray) {
                String c = word.substring(0, 1).toUpperCase() + word.substring(1);
                formattedString.append(c + " ");
            }

            return formattedString.toString();
        }

        /**
         * Each comparison calls equals on the string literal, so a null type falls through to
         * Other without an exception. Both "plot" and "burial record" map to BurialRecord, and
         * toString then writes that value as "burial record".
         */
        public static Type fromString(String type) {
            if ("census".equals(type)) {
                return Census;
            } else if ("birth certificate".equals(type)) {
                return Birth;
            } else if ("marriage record".equals(type)) {
                return Marriage;
            } else if ("death certificate".equals(type)) {
                return Death;
            } else if ("military".equals(type)) {
                return Military;
            } else if ("immigration".equals(type)) {
                return Immigration;
            } else if ("book".equals(type)) {
                return Book;
            } else if ("bible".equals(type)) {
                return Bible;
            } else if ("yearbook".equals(type)) {
                return YearBook;
            } else if ("memory".equals(type)) {
                return Memory;
            } else if ("obituary".equals(type)) {
                return Obituary;
            } else if ("news".equals(type)) {
                return News;
            } else if ("will".equals(type)) {
                return Will;
            } else if ("plot".equals(type) || "burial record".equals(type)) {
                return BurialRecord;
            } else if ("memorial".equals(type)) {
                return Memorial;
            } else if ("historic record".equals(type)) {
                return HistoricRecord;
            } else {
                return Other;
            }
        }

        /**
         * BurialRecord uses the plots drawable and Will uses wills; any other value not listed
         * gets the "other" icon.
         */
        public int getImageIconResource() {
            switch (this) {
                case Census:
                    return R.drawable.census;
                case Birth:
                    return R.drawable.birth;
                case Marriage:
                    return R.drawable.marriage;
                case Death:
                    return R.drawable.death;
                case Military:
                    return R.drawable.military;
                case Immigration:
                    return R.drawable.immigration;
                case Book:
                    return R.drawable.book;
                case Bible:
                    return R.drawable.bible;
                case YearBook:
                    return R.drawable.yearbook;
                case Memory:
                    return R.drawable.memory;
                case Obituary:
                    return R.drawable.obituary;
                case News:
                    return R.drawable.news;
                case Will:
                    return R.drawable.wills;
                case BurialRecord:
                    return R.drawable.plots;
                case Memorial:
                    return R.drawable.memorial;
                case HistoricRecord:
                    return R.drawable.historic_record;
                default:
                    return R.drawable.other;
            }
        }
    }

    /**
     * Table queried and written by every database method above.
     */
    private static final String TABLE_NAME = "sources";

    /**
     * Receives list results from getAllSources and getUnUploadedSources on the main thread.
     */
    public static interface SourcesCallback
    {
        public void cb(List<Source> sources);
    }

    /**
     * Receives getSource's result, which may be null.
     */
    public static interface SourceCallback
    {
        public void cb(Source source);
    }

    /**
     * Receives the row id from the asynchronous save; that id is -1 if the insert failed.
     */
    public static interface SourceSaveCallback
    {
        public void cb(long id);
    }

}
