/*
 * Maps rows of the transcription_records SQLite table to objects and writes them back. The Cursor
 * constructor reads one positioned row, and the static getTranscriptionRecords overloads turn a
 * selection into a list of such rows, either on the calling thread or on an AsyncTask that hands
 * the list to a callback. Most setters set a shared dirty flag only when the value really changes,
 * and save writes nothing unless that flag is set. save then updates or inserts depending on
 * whether id still holds -1. getFullName, getLifespan and the date helpers build display text from
 * whichever name and Gregorian date parts are non-null.
 */
package com.quanezo.BillionGraves.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.util.ObjectUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TranscriptionRecord {

	/**
	 * Receives the whole result list of the asynchronous query on the UI thread.
	 */
	public interface TranscriptionsRecordsCallback {
		public void cb(List<TranscriptionRecord> cb);
	}

	public interface TranscriptionRecordCallback {
		public void cb(TranscriptionRecord cb);
    }

    /**
     * Row id in the table; -1 means the record has never been inserted, which isInDatabase checks.
     * It is filled by the Cursor constructor or by the insert in save. transient keeps it out of
     * Java serialization.
     */
    private transient long id = -1;
    /**
     * Dirty flag set by the change-checking setters and read by save; records built from a cursor
     * or the empty constructor start clean.
     */
    private transient boolean needsToSave = false;

    private long transcription_id;

    private String prefix;
    private String given_names;
    private String family_names;
    private String maiden_names;
    private String suffix;

    /**
     * The after-sunset flags are primitives and default to false, while the date parts are Integer
     * so that an unknown day, month or year can stay null and be stored as SQL NULL.
     */
    private boolean birth_after_sunset;
    private Integer birth_day;
    private Integer birth_day_jewish;
    private Integer birth_month;
    private Integer birth_month_jewish;
    private Integer birth_year;
    private Integer birth_year_jewish;

    private boolean marriage_after_sunset;
    private Integer marriage_day;
    private Integer marriage_day_jewish;
    private Integer marriage_month;
    private Integer marriage_month_jewish;
    private Integer marriage_year;
    private Integer marriage_year_jewish;

    private boolean death_after_sunset;
    private Integer death_day;
    private Integer death_day_jewish;
    private Integer death_month;
    private Integer death_month_jewish;
    private Integer death_year;
    private Integer death_year_jewish;

    private static final String TABLE_NAME = "transcription_records";

	public TranscriptionRecord() {

	}

    /**
     * The cursor must already sit on a row. Columns are looked up by name, so the query must
     * return every column named here.
     */
    public TranscriptionRecord(Cursor cur) {
        id = cur.getLong(cur.getColumnIndex("id"));
        transcription_id = cur.getLong(cur.getColumnIndex("transcription_id"));

        prefix = cur.getString(cur.getColumnIndex("prefix"));
        given_names = cur.getString(cur.getColumnIndex("given_names"));
        family_names = cur.getString(cur.getColumnIndex("family_names"));
        maiden_names = cur.getString(cur.getColumnIndex("maiden_names"));
        suffix = cur.getString(cur.getColumnIndex("suffix"));

        // Only a stored 1 counts as true; 0 and NULL (read as 0 by getInt) give false, which
        // matches the 1/0 that save writes for booleans.
        birth_after_sunset = cur.getInt(cur.getColumnIndex("birth_after_sunset")) == 1;
        // Each nullable integer is read only when the column is not NULL, because getInt would
        // turn NULL into 0 and an unknown day would then become day 0.
        if (!cur.isNull(cur.getColumnIndex("birth_day")))
            birth_day = cur.getInt(cur.getColumnIndex("birth_day"));

        if (!cur.isNull(cur.getColumnIndex("birth_day_jewish")))
            birth_day_jewish = cur.getInt(cur.getColumnIndex("birth_day_jewish"));

        if (!cur.isNull(cur.getColumnIndex("birth_month")))
            birth_month = cur.getInt(cur.getColumnIndex("birth_month"));

        if (!cur.isNull(cur.getColumnIndex("birth_month_jewish")))
            birth_month_jewish = cur.getInt(cur.getColumnIndex("birth_month_jewish"));

        if (!cur.isNull(cur.getColumnIndex("birth_year")))
            birth_year = cur.getInt(cur.getColumnIndex("birth_year"));

        if (!cur.isNull(cur.getColumnIndex("birth_year_jewish")))
            birth_year_jewish = cur.getInt(cur.getColumnIndex("birth_year_jewish"));

        marriage_after_sunset = cur.getInt(cur.getColumnIndex("marriage_after_sunset")) == 1;
        if (!cur.isNull(cur.getColumnIndex("marriage_day")))
            marriage_day = cur.getInt(cur.getColumnIndex("marriage_day"));

        if (!cur.isNull(cur.getColumnIndex("marriage_day_jewish")))
            marriage_day_jewish = cur.getInt(cur.getColumnIndex("marriage_day_jewish"));

        if (!cur.isNull(cur.getColumnIndex("marriage_month")))
            marriage_month = cur.getInt(cur.getColumnIndex("marriage_month"));

        if (!cur.isNull(cur.getColumnIndex("marriage_month_jewish")))
            marriage_month_jewish = cur.getInt(cur.getColumnIndex("marriage_month_jewish"));

        if (!cur.isNull(cur.getColumnIndex("marriage_year")))
            marriage_year = cur.getInt(cur.getColumnIndex("marriage_year"));

        if (!cur.isNull(cur.getColumnIndex("marriage_year_jewish")))
            marriage_year_jewish = cur.getInt(cur.getColumnIndex("marriage_year_jewish"));

        death_after_sunset = cur.getInt(cur.getColumnIndex("death_after_sunset")) == 1;
        if (!cur.isNull(cur.getColumnIndex("death_day")))
            death_day = cur.getInt(cur.getColumnIndex("death_day"));

        if (!cur.isNull(cur.getColumnIndex("death_day_jewish")))
            death_day_jewish = cur.getInt(cur.getColumnIndex("death_day_jewish"));

        if (!cur.isNull(cur.getColumnIndex("death_month")))
            death_month = cur.getInt(cur.getColumnIndex("death_month"));

        if (!cur.isNull(cur.getColumnIndex("death_month_jewish")))
            death_month_jewish = cur.getInt(cur.getColumnIndex("death_month_jewish"));

        if (!cur.isNull(cur.getColumnIndex("death_year")))
            death_year = cur.getInt(cur.getColumnIndex("death_year"));

        if (!cur.isNull(cur.getColumnIndex("death_year_jewish")))
            death_year_jewish = cur.getInt(cur.getColumnIndex("death_year_jewish"));
    }

	/**
	 * Runs the synchronous query in doInBackground, off the UI thread, and calls cb from
	 * onPostExecute on the UI thread. The task is returned so the caller can cancel it; cb must
	 * not be null. selection and selectionArgs are captured for the background call.
	 */
	public static AsyncTask<Void, Void, List<TranscriptionRecord>> getTranscriptionRecords(final String selection, final String[] selectionArgs, final TranscriptionsRecordsCallback cb) {
		return new AsyncTask<Void, Void, List<TranscriptionRecord>>() {
			@Override
			protected List<TranscriptionRecord> doInBackground(Void... voids) {
				return getTranscriptionRecords(selection, selectionArgs);
			}

			@Override
			protected void onPostExecute(List<TranscriptionRecord> records) {
				super.onPostExecute(records);
				cb.cb(records);
			}
		}.execute();
	}

    /**
     * Uses the application-wide context from App.app() rather than a caller's. A null columns
     * array selects every column, which the Cursor constructor needs. A null selection returns all
     * rows, and no match gives an empty list, never null.
     */
    public static List<TranscriptionRecord> getTranscriptionRecords(String selection, String[] selectionArgs) {
        SQLiteDatabase db = DatabaseMethods.getDatabase(App.app());

        Cursor recordCur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        List<TranscriptionRecord> records = new ArrayList<>();
        for (int i=0; i<recordCur.getCount(); i++) {
            // A fresh cursor starts before the first row at position -1, so move(1) on the first
            // pass lands on row 0 and each later pass steps one row forward.
            recordCur.move(1);
            records.add(new TranscriptionRecord(recordCur));
        }
        // The cursor is closed only after every row has been copied into its own object, so the
        // list stays usable without it.
        recordCur.close();

        return records;
    }

    public long getId() {
        return id;
    }

    public long getTranscription_id() {
        return transcription_id;
    }

    /**
     * Unlike the other setters this does not set needsToSave, so changing only the transcription
     * id is not enough for save to write anything.
     */
    public void setTranscription_id(long id) {
        this.transcription_id = id;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Same pattern in every change-checking setter below: an equal value returns early, so
     * assigning a record its own loaded values leaves it clean. Only a real change marks it for
     * saving.
     */
    public void setPrefix(String prefix) {
        if (ObjectUtils.equals(this.prefix, prefix))
            return;

        this.needsToSave = true;
        this.prefix = prefix;
    }

    public String getGiven_names() {
        return given_names;
    }

    public void setGiven_names(String given_names) {
        if (ObjectUtils.equals(this.given_names, given_names))
            return;

        this.needsToSave = true;
        this.given_names = given_names;
    }

    public String getFamily_names() {
        return family_names;
    }

    public void setFamily_names(String family_names) {
        if (ObjectUtils.equals(this.family_names, family_names))
            return;

        this.needsToSave = true;
        this.family_names = family_names;
    }

    public String getMaiden_names() {
        return maiden_names;
    }

    public void setMaiden_names(String maiden_names) {
        if (ObjectUtils.equals(this.maiden_names, maiden_names))
            return;

        this.needsToSave = true;
        this.maiden_names = maiden_names;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        if (ObjectUtils.equals(this.suffix, suffix))
            return;

        this.needsToSave = true;
        this.suffix = suffix;
    }

    public boolean getBirth_after_sunset() {
        return birth_after_sunset;
    }

    public void setBirth_after_sunset(boolean birth_after_sunset) {
        // The primitive boolean is autoboxed for the comparison, so an unchanged flag leaves the
        // record clean just like the object fields do.
        if (ObjectUtils.equals(this.birth_after_sunset, birth_after_sunset))
            return;

        this.needsToSave = true;
        this.birth_after_sunset = birth_after_sunset;
    }

    public Integer getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(Integer birth_day) {
        if (ObjectUtils.equals(this.birth_day, birth_day))
            return;

        this.needsToSave = true;
        this.birth_day = birth_day;
    }

    public Integer getBirth_day_jewish() {
        return birth_day_jewish;
    }

    public void setBirth_day_jewish(Integer birth_day_jewish) {
        if (ObjectUtils.equals(this.birth_day_jewish, birth_day_jewish))
            return;

        this.needsToSave = true;
        this.birth_day_jewish = birth_day_jewish;
    }

    public Integer getBirth_month() {
        return birth_month;
    }

    public void setBirth_month(Integer birth_month) {
        if (ObjectUtils.equals(this.birth_month, birth_month))
            return;

        this.needsToSave = true;
        this.birth_month = birth_month;
    }

    public Integer getBirth_month_jewish() {
        return birth_month_jewish;
    }

    public void setBirth_month_jewish(Integer birth_month_jewish) {
        if (ObjectUtils.equals(this.birth_month_jewish, birth_month_jewish))
            return;

        this.needsToSave = true;
        this.birth_month_jewish = birth_month_jewish;
    }

    public Integer getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(Integer birth_year) {
        if (ObjectUtils.equals(this.birth_year, birth_year))
            return;

        this.needsToSave = true;
        this.birth_year = birth_year;
    }

    public Integer getBirth_year_jewish() {
        return birth_year_jewish;
    }

    public void setBirth_year_jewish(Integer birth_year_jewish) {
        if (ObjectUtils.equals(this.birth_year_jewish, birth_year_jewish))
            return;

        this.needsToSave = true;
        this.birth_year_jewish = birth_year_jewish;
    }

    public boolean getMarriage_after_sunset() {
        return marriage_after_sunset;
    }

    public void setMarriage_after_sunset(boolean marriage_after_sunset) {
        if (ObjectUtils.equals(this.marriage_after_sunset, marriage_after_sunset))
            return;

        this.needsToSave = true;
        this.marriage_after_sunset = marriage_after_sunset;
    }

    public Integer getMarriage_day() {
        return marriage_day;
    }

    public void setMarriage_day(Integer marriage_day) {
        if (ObjectUtils.equals(this.marriage_day, marriage_day))
            return;

        this.needsToSave = true;
        this.marriage_day = marriage_day;
    }

    public Integer getMarriage_day_jewish() {
        return marriage_day_jewish;
    }

    public void setMarriage_day_jewish(Integer marriage_day_jewish) {
        if (ObjectUtils.equals(this.marriage_day_jewish, marriage_day_jewish))
            return;

        this.needsToSave = true;
        this.marriage_day_jewish = marriage_day_jewish;
    }

    public Integer getMarriage_month() {
        return marriage_month;
    }

    public void setMarriage_month(Integer marriage_month) {
        if (ObjectUtils.equals(this.marriage_month, marriage_month))
            return;

        this.needsToSave = true;
        this.marriage_month = marriage_month;
    }

    public Integer getMarriage_month_jewish() {
        return marriage_month_jewish;
    }

    public void setMarriage_month_jewish(Integer marriage_month_jewish) {
        if (ObjectUtils.equals(this.marriage_month_jewish, marriage_month_jewish))
            return;

        this.needsToSave = true;
        this.marriage_month_jewish = marriage_month_jewish;
    }

    public Integer getMarriage_year() {
        return marriage_year;
    }

    public void setMarriage_year(Integer marriage_year) {
        if (ObjectUtils.equals(this.marriage_year, marriage_year))
            return;

        this.needsToSave = true;
        this.marriage_year = marriage_year;
    }

    public Integer getMarriage_year_jewish() {
        return marriage_year_jewish;
    }

    public void setMarriage_year_jewish(Integer marriage_year_jewish) {
        if (ObjectUtils.equals(this.marriage_year_jewish, marriage_year_jewish))
            return;

        this.needsToSave = true;
        this.marriage_year_jewish = marriage_year_jewish;
    }

    public boolean getDeath_after_sunset() {
        return death_after_sunset;
    }

    public void setDeath_after_sunset(boolean death_after_sunset) {
        if (ObjectUtils.equals(this.death_after_sunset, death_after_sunset))
            return;

        this.needsToSave = true;
        this.death_after_sunset = death_after_sunset;
    }

    public Integer getDeath_day() {
        return death_day;
    }

    public void setDeath_day(Integer death_day) {
        if (ObjectUtils.equals(this.death_day, death_day))
            return;

        this.needsToSave = true;
        this.death_day = death_day;
    }

    public Integer getDeath_day_jewish() {
        return death_day_jewish;
    }

    public void setDeath_day_jewish(Integer death_day_jewish) {
        if (ObjectUtils.equals(this.death_day_jewish, death_day_jewish))
            return;

        this.needsToSave = true;
        this.death_day_jewish = death_day_jewish;
    }

    public Integer getDeath_month() {
        return death_month;
    }

    public void setDeath_month(Integer death_month) {
        if (ObjectUtils.equals(this.death_month, death_month))
            return;

        this.needsToSave = true;
        this.death_month = death_month;
    }

    public Integer getDeath_month_jewish() {
        return death_month_jewish;
    }

    public void setDeath_month_jewish(Integer death_month_jewish) {
        if (ObjectUtils.equals(this.death_month_jewish, death_month_jewish))
            return;

        this.needsToSave = true;
        this.death_month_jewish = death_month_jewish;
    }

    public Integer getDeath_year() {
        return death_year;
    }

    public void setDeath_year(Integer death_year) {
        if (ObjectUtils.equals(this.death_year, death_year))
            return;

        this.needsToSave = true;
        this.death_year = death_year;
    }

    public Integer getDeath_year_jewish() {
        return death_year_jewish;
    }

    public void setDeath_year_jewish(Integer death_year_jewish) {
        if (ObjectUtils.equals(this.death_year_jewish, death_year_jewish))
            return;

        this.needsToSave = true;
        this.death_year_jewish = death_year_jewish;
    }


    /**
     * Joins the non-null parts in the order prefix, given, family, (maiden), suffix, with single
     * spaces between them. For example, prefix "Dr", given "John", maiden "Smith" and the rest
     * null give "Dr John (Smith)". All null gives "".
     */
    public String getFullName() {
        String fullName = "";
        if (this.prefix != null)
			fullName += this.prefix;

        if (this.given_names != null) {
			// The space is added only when something is already present, so a missing prefix
			// leaves no leading space. A prefix of "" also counts as nothing here.
			if (!fullName.isEmpty())
				fullName += " ";

			fullName += this.given_names;
		}

        if (this.family_names != null) {
			if (!fullName.isEmpty())
				fullName += " ";

			fullName += this.family_names;
		}

        if (this.maiden_names != null) {
			if (!fullName.isEmpty())
				fullName += " ";

			fullName += "(" + this.maiden_names + ")";
		}

        if (this.suffix != null) {
			if (!fullName.isEmpty())
				fullName += " ";

			fullName += this.suffix;
		}
        return fullName;
    }

	/**
	 * A missing side shows as "_". For example, birth "3 Mar 1900" and no death date give "3 Mar
	 * 1900 - _", while both missing collapse to a single "-". Only the Gregorian fields are used;
	 * the Jewish-calendar fields and sunset flags play no part.
	 */
	public String getLifespan() {
		String birth = this.getBirthDate();
		String death = this.getDeathDate();
		if (birth == null && death == null)
			return "-";
		else
			return (birth == null ? "_" : birth) + " - " + (death == null ? "_" : death);
	}

	/**
	 * Returns the available parts in the order day, month abbreviation, year, separated by spaces,
	 * or null when all three are null. For example, day 5, month 7 and year 1920 give "5 Jul 1920"
	 * in an English locale, and only year 1920 gives "1920".
	 */
	public String getBirthDate() {
		Calendar calendar = Calendar.getInstance();
		// The day is forced to 1 before the month is set, because the lenient Calendar would
		// otherwise roll over. If today were the 31st, setting February would land in March and
		// show the wrong abbreviation.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM");
		// Stored months are 1 to 12, while Calendar months start at 0, hence the minus one.
		if (this.getBirth_month() != null)
			calendar.set(Calendar.MONTH, this.getBirth_month() - 1);

		String date = null;

		// date is always null here, so this starts the string with the bare day. Later parts add a
		// space only when something came before them, so day 5 and year 1920 without a month give
		// "5 1920".
		if (this.getBirth_day() != null)
			date = (date == null ? "" : date) + this.getBirth_day();
		if (this.getBirth_month() != null)
			date = (date == null ? "" : date + " ") + monthNameFormat.format(calendar.getTime());
		if (this.getBirth_year() != null)
			date = (date == null ? "" : date + " ") + this.getBirth_year();

		return date;
	}

	/**
	 * Same construction as getBirthDate using the death fields. It returns null when day, month
	 * and year are all null, which getLifespan shows as "_".
	 */
	public String getDeathDate() {
		Calendar calendar = Calendar.getInstance();
		// The day is pinned to 1 so the lenient Calendar cannot roll a short month into the next
		// one.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM");
		if (this.getDeath_month() != null)
			calendar.set(Calendar.MONTH, this.getDeath_month() - 1);

		String date = null;

		if (this.getDeath_day() != null)
			date = (date == null ? "" : date) + this.getDeath_day();
		if (this.getDeath_month() != null)
			date = (date == null ? "" : date + " ") + monthNameFormat.format(calendar.getTime());
		if (this.getDeath_year() != null)
			date = (date == null ? "" : date + " ") + this.getDeath_year();

		return date;
	}

    /**
     * Returns the row id. A clean record skips all database work and returns its current id, which
     * is -1 if it was never inserted.
     */
    public long save(Context context) {
        if (!needsToSave)
            return id;

        ContentValues vals = new ContentValues();
        // Every column is written on each save, not only the changed ones. Null strings and
        // Integers become SQL NULL, and booleans are bound as 1 or 0.
        vals.put("transcription_id", this.transcription_id);
        vals.put("prefix", this.prefix);
        vals.put("given_names", this.given_names);
        vals.put("family_names", this.family_names);
        vals.put("maiden_names", this.maiden_names);
        vals.put("suffix", this.suffix);

        vals.put("birth_after_sunset", this.birth_after_sunset);
        vals.put("birth_day", this.birth_day);
        vals.put("birth_day_jewish", this.birth_day_jewish);
        vals.put("birth_month", this.birth_month);
        vals.put("birth_month_jewish", this.birth_month_jewish);
        vals.put("birth_year", this.birth_year);
        vals.put("birth_year_jewish", this.birth_year_jewish);

        vals.put("marriage_after_sunset", this.marriage_after_sunset);
        vals.put("marriage_day", this.marriage_day);
        vals.put("marriage_day_jewish", this.marriage_day_jewish);
        vals.put("marriage_month", this.marriage_month);
        vals.put("marriage_month_jewish", this.marriage_month_jewish);
        vals.put("marriage_year", this.marriage_year);
        vals.put("marriage_year_jewish", this.marriage_year_jewish);

        vals.put("death_after_sunset", this.death_after_sunset);
        vals.put("death_day", this.death_day);
        vals.put("death_day_jewish", this.death_day_jewish);
        vals.put("death_month", this.death_month);
        vals.put("death_month_jewish", this.death_month_jewish);
        vals.put("death_year", this.death_year);
        vals.put("death_year_jewish", this.death_year_jewish);

        // An existing row is matched and updated by its id. Otherwise the new row id from insert
        // is stored, or -1 if the insert fails, so a failed insert still leaves isInDatabase
        // false.
        if (this.isInDatabase()) {
            DatabaseMethods.getDatabase(context).update(TABLE_NAME, vals, "id=?", new String[] {""+id});
            return id;
        } else
            this.id = DatabaseMethods.getDatabase(context).insert(TABLE_NAME, null, vals);

        return this.id;
    }

	/**
	 * Returns true only when exactly one row with this id was removed. The in-memory id is left as
	 * it is.
	 */
	public boolean delete(Context context) {
        return DatabaseMethods.getDatabase(context).delete(TABLE_NAME, "id=?", new String[]{""+id}) == 1;
	}

	/**
	 * -1 is the value id starts with and the value insert returns on failure.
	 */
	public boolean isInDatabase() {
		return id != -1;
	}

    /**
     * Reports whether a setter has changed a value, which decides whether save writes anything.
     */
    public boolean needsToSave() {
        return needsToSave;
    }

}
