/*
 * Maps a grave record (names, birth and death dates, cemetery, position, image sources and a
 * favorite flag) to the local records table. A row is loaded by local id or by record_id, or an
 * object is built from a records model returned by RecordsService. save inserts when id is -1 and
 * otherwise updates, saving any attached media and grave first. The web lookups pass a callback
 * that converts each result and saves it as a new row. Favorite changes write the flag straight to
 * the table and then rebuild the shared static favoriteList.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.RecordsService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class Record implements Comparable {
	private static ProgressDialog spinner;
	private long id;
	private int record_id, media_id;
	private float lat, lon, dist = -1;
	private String given_names, family_names;
	private int birth_day, birth_month, birth_year;
	private int death_day, death_month, death_year;
	private static double appLat; // latitude of the location of the app
	private static double appLon; // longitude of the location of the app
	private String media_src, media_src_thumb;
	private Media media;
	private String cemetery_name;
	private int cemetery_id;
	private int grave_id;
	private int favorite;
	private Grave grave;
	/**
	 * Path of the small icon file read by getIcon; while it is null, getIcon returns null.
	 */
	private String lastImageIcon = null;
	private String image_path;
	/**
	 * Shared by all instances, and replaced with a new list each time getFavoriteList runs,
	 * including after every setFavorite and unsetFavorite.
	 */
	private static ArrayList<Record> favoriteList;

	// create new record
	public Record() {
		id = -1;
	}

	// load existing record
	// id is the database id, or the record id when isRecord_id is set
	public Record(long id, Activity a, boolean isRecord_id,
			boolean hasFullRecordLoaded) {
		Cursor cursor;
		if (!isRecord_id) {
			cursor = DatabaseMethods.getDatabase(a).query(
					"records", null,
					"id=?", new String[] { id + "" }, null,
					null, null);
		} else {
			cursor = DatabaseMethods.getDatabase(a).query(
					"records", null,
					"record_id=?",
					new String[] { id + "" }, null, null, null);
		}
		// The first row is read without checking the count, so a matching row must exist.
		// image_path is reset, and fields the table doesn't hold here, such as media_id and
		// cemetery_id, keep their defaults.
		cursor.moveToFirst();
		this.id = cursor.getLong(cursor.getColumnIndex("id"));
		record_id = cursor.getInt(cursor
				.getColumnIndex("record_id"));
		given_names = cursor.getString(cursor
				.getColumnIndex("given_names"));
		family_names = cursor.getString(cursor
				.getColumnIndex("family_names"));

		birth_day = cursor.getInt(cursor
				.getColumnIndex("birth_day"));
		birth_month = cursor.getInt(cursor
				.getColumnIndex("birth_month"));
		birth_year = cursor.getInt(cursor
				.getColumnIndex("birth_year"));

		death_day = cursor.getInt(cursor
				.getColumnIndex("death_day"));
		death_month = cursor.getInt(cursor
				.getColumnIndex("death_month"));
		death_year = cursor.getInt(cursor
				.getColumnIndex("death_year"));
		
		favorite = cursor.getInt(cursor.getColumnIndex("favorite"));

		media_src = cursor.getString(cursor
				.getColumnIndex("media_src"));
		media_src_thumb = cursor.getString(cursor
				.getColumnIndex("media_src_thumb"));

		cemetery_name = cursor
				.getString(cursor
						.getColumnIndex("cemetery_name"));
		lat = cursor.getFloat(cursor
				.getColumnIndex("lat"));
		lon = cursor.getFloat(cursor
				.getColumnIndex("lon"));
		image_path = null;

		cursor.close();

	}

	// load existing record
	// id is the BillionGraves record id
	public Record(Activity a, int id) {
		Cursor cursor = DatabaseMethods.getDatabase(a).query(
				"records", null,
				"record_id=?",
				new String[] { id + "" }, null, null, null);

		// Anything but exactly one matching row leaves id at -1, so a later save inserts a new
		// row.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();

			this.id = cursor.getInt(cursor.getColumnIndex("id"));
			record_id = cursor.getInt(cursor
					.getColumnIndex("record_id"));
			given_names = cursor
					.getString(cursor
							.getColumnIndex("given_names"));
			family_names = cursor
					.getString(cursor
							.getColumnIndex("family_names"));

			birth_day = cursor.getInt(cursor
					.getColumnIndex("birth_day"));
			birth_month = cursor
					.getInt(cursor
							.getColumnIndex("birth_month"));
			birth_year = cursor.getInt(cursor
					.getColumnIndex("birth_year"));

			death_day = cursor.getInt(cursor
					.getColumnIndex("death_day"));
			death_month = cursor
					.getInt(cursor
							.getColumnIndex("death_month"));
			death_year = cursor
					.getInt(cursor
							.getColumnIndex("death_year"));
			
			favorite = cursor.getInt(cursor.getColumnIndex("favorite"));

			media_src = cursor
					.getString(cursor
							.getColumnIndex("media_src"));
			media_src_thumb = cursor
					.getString(cursor
							.getColumnIndex("media_src_thumb"));

			cemetery_name = cursor
					.getString(cursor
							.getColumnIndex("cemetery_name"));
			lat = cursor.getFloat(cursor
					.getColumnIndex("lat"));
			lon = cursor.getFloat(cursor
					.getColumnIndex("lon"));

		} else {
			this.id = -1;
		}
		cursor.close();
	}

	/**
	 * Copies fields from the web model, passing numeric text through parseInt so missing or
	 * non-numeric values become 0. id keeps its default of 0, not -1.
	 */
	public Record(com.quanezo.BillionGraves.models.Record currentRecord) {
		record_id = parseInt(currentRecord.getRecordId());
		given_names = currentRecord.getGivenNames();
		family_names = currentRecord.getFamilyNames();
		birth_day = parseInt(currentRecord.getBirthDay());
		birth_month = parseInt(currentRecord.getBirthMonth());
		birth_year = parseInt(currentRecord.getBirthYear());
		death_day = parseInt(currentRecord.getDeathDay());
		death_month = parseInt(currentRecord.getDeathMonth());
		death_year = parseInt(currentRecord.getDeathYear());

		cemetery_name = currentRecord.getCemeteryName();
		lat = currentRecord.getLat();
		lon = currentRecord.getLon();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for text such as "abt
	 * 1890", so both map to 0.
	 */
	private int parseInt(String num) {
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Record getRecord() {
		return this;
	}

	/**
	 * Queries rows whose favorite column is 1, then reloads each by local id with the
	 * four-argument constructor, so each favorite costs one more query. The result is also stored
	 * in the static favoriteList.
	 */
	public static ArrayList<Record> getFavoriteList(Activity a){
		// get all records from the database that are marked as favorite
		Cursor cursor = DatabaseMethods.getDatabase(a).query(
				"records", null,
				"favorite = ?", new String[]{"1"}, null, null, null);
		favoriteList = new ArrayList<Record>();
		if(cursor == null){
			return favoriteList;
		}
		for(int i = 0; i < cursor.getCount(); i++){
			cursor.move(1);
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			Record rec = new Record(id, a, false, false);
			favoriteList.add(rec);

		}
		cursor.close();
		return favoriteList;
	}

	// Records within about ten miles of the point (given in microdegrees), stored locally.
	public static void getClosestRecordsFromWeb(int lat, int lon, int count, Activity a) {
		// The arguments arrive in microdegrees and are divided by 1E6 for the service; for
		// example, 40123456 becomes 40.123456.
		RecordsService.nearestRecords(lat / 1E6, lon / 1E6, count, 10, null, saveResults(a), a, null);
	}

	public static void searchForRecordsOnWebByName(String given_names, String family_names, int count, Activity a) {
		// Asks for up to count results by family and given names, with the other filters null, and
		// stores them through the same callback as the nearby lookup.
		RecordsService.search(family_names, given_names, null, null, null, null, null, null, 0, count, false, null, saveResults(a), a, null);
	}

	private static FutureCallback<RecordSearchResult> saveResults(final Activity a) {
		return (e, result) -> {
			// An error, a missing result or a missing record list ends the callback without saving
			// anything and without telling the caller.
			if (e != null || result == null || result.getRecords() == null) {
				return;
			}
			for (AbsRecord r : result.getRecords()) {
				// Each result is turned into a JSON tree and read back as the full records model,
				// so only fields present in both carry over.
				Record record = new Record(BaseService.getGson().fromJson(BaseService.getGson().toJsonTree(r), com.quanezo.BillionGraves.models.Record.class));
				// Forces save to insert; otherwise the default id of 0 would make it update the
				// row whose id is 0.
				record.id = -1;
				record.save(a);
			}
		};
	}

	public Bitmap getIcon() { // handles small imageIcon
		FileInputStream FileInStream = null;
		Bitmap bm = null;

		try {
			// A null path makes the stream constructor throw NullPointerException, which returns
			// null. A missing file is printed and leaves bm null.
			FileInStream = new FileInputStream(lastImageIcon);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			return null;
		}

		if (FileInStream != null) {
			bm = BitmapFactory.decodeStream(FileInStream);
			try {
				FileInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The decoded image is scaled to 55 by 55 pixels for use as a small icon.
			bm = ActivityMethods.getResizedBitmap(bm, 55, 55);
		}

		return bm;
	}

	public long save(Activity a) {
		// when insert it into database, if the record is already created, then
		// update
		// else create a new one
		ContentValues values = new ContentValues();

		values.put("record_id", record_id);
		values.put("given_names", given_names);
		values.put("family_names", family_names);
		
		values.put("birth_day", birth_day);
		values.put("birth_month", birth_month);
		values.put("birth_year", birth_year);

		values.put("death_day", death_day);
		values.put("death_month", death_month);
		values.put("death_year", death_year);
		
		values.put("favorite", favorite);

		values.put("lat", lat);
		values.put("lon", lon);

		values.put("cemetery_name",
				cemetery_name);

		values.put("media_src", media_src);

		values.put("media_src_thumb",
				media_src_thumb);

		// Attached media and grave objects are saved before this row, each through its own save.
		if (media != null) {
			media.save(a);
		}

		if (grave != null) {
			grave.save(a);
		}

		// The two branches return different things: the number of updated rows, or the new row id
		// from insert, which is -1 if the insert fails.
		if (id != -1) {
			long count = DatabaseMethods.getDatabase(a).update(
					"records", values,
					"id=?", new String[] { "" + id });
			return count;
		} else {
			long id = DatabaseMethods.getDatabase(a).insert(
					"records", null, values);
			return id;
		}
	}

	public boolean delete(Activity a) {
		// Image files are named after record_id and removed before the row. The full image sits
		// under records, and the thumbnail sits directly under bg_files.
		File file = new File("/sdcard/bg_files/records/" + getRecord_id()
				+ "full.jpg");
		if (file.exists()) {
			file.delete();
		}
		file = new File("/sdcard/bg_files/" + getRecord_id() + "thumb.jpg");
		if(file.exists()) {
			file.delete();
		}
		// The row is deleted by local id, and true means at least one row was removed. The file
		// deletions don't affect the return value.
		return DatabaseMethods.getDatabase(a).delete(
				"records", "id=?",
				new String[] { id + "" }) > 0;
	}
	
	public void setRecord_id(int record_id) {
		this.record_id = record_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public void setGiven_names(String given_names) {
		this.given_names = given_names;
	}

	public void setFamily_names(String family_names) {
		this.family_names = family_names;
	}

	public void setMedia_src_thumb(String media_src_thumb) {
		this.media_src_thumb = media_src_thumb;
	}

	public void setMedia_src(String media_src) {
		this.media_src = media_src;
	}

	public void setBirth_day(int birth_day) {
		this.birth_day = birth_day;
	}

	public void setBirth_month(int birth_month) {
		this.birth_month = birth_month;
	}

	public void setBirth_year(int birth_year) {
		this.birth_year = birth_year;
	}

	public void setDeath_day(int death_day) {
		this.death_day = death_day;
	}

	public void setDeath_month(int death_month) {
		this.death_month = death_month;
	}

	public void setDeath_year(int death_year) {
		this.death_year = death_year;
	}

	public void setCemetery_name(String cemetery_name) {
		this.cemetery_name = cemetery_name;
	}

	public void setCemetery_Id(int cemetery_id) {
		this.cemetery_id = cemetery_id;
	}
	
	/**
	 * The update matches the record_id argument, not this object's record_id, while this object's
	 * favorite field is set either way. The favorite list is then rebuilt from the table.
	 */
	public void setFavorite(Activity a, int record_id){
		favorite = 1;
		ContentValues values = new ContentValues();
		values.put("favorite", favorite);
		DatabaseMethods.getDatabase(a).update(
				"records", values,
				"record_id=?", new String[] { "" + record_id });
		
		getFavoriteList(a);
	}
	
	public void unsetFavorite(Activity a, int record_id){
		favorite = 0;
		ContentValues values = new ContentValues();
		values.put("favorite", favorite);
		DatabaseMethods.getDatabase(a).update(
				"records", values,
				"record_id=?", new String[] { "" + record_id });
		
		// Rebuilds favoriteList so it no longer holds the cleared record.
		getFavoriteList(a);
	}

	public void setImagePath(String image_path) {
		this.image_path = image_path;
	}
	
	public int getRecord_id() {
		return this.record_id;
	}

	public int getMedia_id() {
		return this.media_id;
	}

	public float getLat() {
		return this.lat;
	}

	public float getLon() {
		return this.lon;
	}

	public String getGiven_names() {
		return this.given_names;
	}

	public String getFamily_names() {
		return this.family_names;
	}

	public String getShortName() {
		// Keeps the first given name and the last word of the family names; for example, "Mary
		// Ann" and "de la Cruz" give "Mary Cruz". Both names must be non-null.
		String given_names = this.given_names.split(" ")[0];

		String[] names = this.family_names.split(" ");
		String last_names = names[names.length-1];

		return given_names + " " + last_names;
	}

	public String getMedia_src_thumb() {
		return this.media_src_thumb;
	}

	public String getMedia_src() {
		return this.media_src;
	}

	public String getLifespan() {
		// Only the years are used, so an unknown year stored as 0 shows as, for example, "0 -
		// 1975".
		return String.format("%d - %d", birth_year, death_year);
	}

	public int getBirth_day() {
		return this.birth_day;
	}

	public int getBirth_month() {
		return this.birth_month;
	}

	public int getBirth_year() {
		return this.birth_year;
	}

	public int getDeath_day() {
		return this.death_day;
	}

	public int getDeath_month() {
		return this.death_month;
	}

	public int getDeath_year() {
		return this.death_year;
	}
	
	public String getCemetery_name() {
		return cemetery_name;
	}
	
	public int getCemetery_id(){
		return cemetery_id;
	}
	
	public int getFavorite(){
		return favorite;
	}

	public String getImagePath() {
		return image_path;
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof Record) {
			Record rec2 = (Record) o;
			// The argument is compared against this object, so sorting puts family names in
			// descending order and "Baker" comes before "Adams". Any object that is not a Record
			// compares as equal.
			return rec2.getFamily_names().compareTo(this.getFamily_names());
		} else {
			return 0;
		}
	}
	
}
