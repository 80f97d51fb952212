/*
 * Maps one row of the local media table to an object and back. An instance is either blank with id
 * -1 or filled from a row found by local id or by media_id. When id is still -1, save inserts a
 * new row; otherwise it updates the row with that id.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

public class Media {
	private long id;
	private int media_id;
	private String media_src, media_src_thumb;
	private double date_taken;

	public Media() {
		id = -1;
	}

	public Media(int media_id, String media_src, String media_src_thumb) {

	}

	/**
	 * The flag picks the column that id is matched against: false uses the local id, true uses
	 * media_id. The first row is read without checking the count, so a matching row must exist.
	 */
	public Media(long id, Activity a, boolean isRecord_id) {
		Cursor cursor;
		if (!isRecord_id) {
			cursor = DatabaseMethods.getDatabase(a).query("media", null,
					"id=?", new String[] { id + "" }, null,
					null, null);
		} else {
			cursor = DatabaseMethods.getDatabase(a).query(
					"media", null,
					"media_id=?",
					new String[] { id + "" }, null, null, null);
		}

		cursor.moveToFirst();
		this.id = cursor.getLong(cursor.getColumnIndex("id"));
		media_id = cursor.getInt(cursor
				.getColumnIndex("media_id"));
		media_src = cursor.getString(cursor
				.getColumnIndex("media_src"));
		media_src_thumb = cursor.getString(cursor
				.getColumnIndex("media_src_thumb"));
		date_taken = cursor.getDouble(cursor
				.getColumnIndex("date_taken"));
		cursor.close();
	}

	public long save(Activity a) {
		// when insert it into database, if the record is already created, then
		// update
		// else create a new one
		ContentValues values = new ContentValues();

		values.put("media_id",
				this.media_id);
		values.put("media_src",
				this.media_src);
		values.put("media_src_thumb",
				this.media_src_thumb);

		// The two branches return different things: update gives the number of changed rows, while
		// insert gives the new row id.
		if (id != -1) {
			long count = DatabaseMethods.getDatabase(a).update(
					"media", values, "id=?",
					new String[] { "" + this.id });
			return count;
		} else {
			long media_id = DatabaseMethods.getDatabase(a).insert(
					"media", null, values);
			return media_id;
		}
	}

	public int getMediaId() {
		return media_id;
	}

	public String getMediaSrc() {
		return media_src;
	}

	public String getMediaSrcThumb() {
		return media_src_thumb;
	}
	
	public double getDateTaken(){
		return date_taken;
	}
}
