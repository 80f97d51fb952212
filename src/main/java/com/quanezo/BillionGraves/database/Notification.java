/*
 * Holds a notification with a title, body, link, view limits and start and end dates, and stores
 * it in the local notifications table. Each date is kept both as its stored string and as a
 * Calendar parsed from that string. The date setters update both together, and loading goes
 * through them, so each pair stays in step. On save, an object whose id is -1 is inserted and any
 * other id updates that row. getAllRecords reads every row id and reloads each row through the
 * loading constructor.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.quanezo.BillionGraves.ActivityMethods;

import java.util.ArrayList;
import java.util.Calendar;

public class Notification {
	private long id;
	private int notify_id;
	private String title, body, url;
	private int max_views, times_viewed;
	private String start_date_string, end_date_string;
	/**
	 * Each is derived from its matching string field through ActivityMethods.stringToCalendar, and
	 * is set only by setStartDate and setEndDate.
	 */
	private Calendar start_date, end_date; 
	
	// create new notification record
	public Notification() {		
		id = -1;
	}
	
	// load existing notification
	public Notification(Activity a, int notification_id) {
		Cursor cursor = DatabaseMethods.getDatabase(a).query("notifications", null,
				"id=?", new String[] { notification_id + "" }, null,
				null, null);

		// Only exactly one match fills the fields. Zero matches leave id at -1, so a later save
		// inserts instead of updating.
		if(cursor.getCount() == 1){
			cursor.moveToFirst();
	
			id = cursor.getInt(cursor.getColumnIndex("id"));
			notify_id = cursor.getInt(cursor.getColumnIndex("notify_id"));
			title = cursor.getString(cursor.getColumnIndex("title"));			
			body = cursor.getString(cursor.getColumnIndex("body"));
			url = cursor.getString(cursor.getColumnIndex("url"));
			max_views = cursor.getInt(cursor.getColumnIndex("max_views"));
			times_viewed = cursor.getInt(cursor.getColumnIndex("times_viewed"));
			start_date_string = cursor.getString(cursor.getColumnIndex("start_date_string"));
			end_date_string = cursor.getString(cursor.getColumnIndex("end_date_string"));
			setStartDate(start_date_string);
			setEndDate(end_date_string);
		} else {
			id = -1;
		}
		cursor.close();
	}
	
	public long save(Activity a) {
		// when insert it into database, if the record is already created, then
		// update
		// else create a new one
		ContentValues values = new ContentValues();

		// The id column is written from notify_id, so a newly inserted row can later be found by
		// passing its notify id to the loading constructor or to delete.
		values.put("id", this.notify_id);
		
		values.put("notify_id", this.notify_id);
		values.put("title", this.title);				
		values.put("body", this.body);
		values.put("url", this.url);
		values.put("max_views", this.max_views);
		values.put("times_viewed", times_viewed);
		values.put("start_date_string", start_date_string);
		values.put("end_date_string", end_date_string);

		if (this.id != -1) {
			long count = DatabaseMethods.getDatabase(a).update(
					"notifications", values, "id=?",
					new String[] { "" + this.id });
			return count;
		} else {
			long id = DatabaseMethods.getDatabase(a).insert(
					"notifications", null, values);
			return id;
		}
	}
	
	/**
	 * Deletes by the given id, not by this object's fields. Any failure is printed and dropped, so
	 * the caller can't tell whether a row was removed.
	 */
	public void delete(Activity a, int notification_id) {
		try {
			DatabaseMethods.getDatabase(a).delete("notifications",
					"id=?", new String[] { notification_id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static ArrayList<Notification> getAllRecords(Activity a){
		Cursor cursor = DatabaseMethods.getDatabase(a).query("notifications", null, null, null, null, null, null);
		ArrayList<Notification> returnArray = new ArrayList<Notification>();
		Notification rec;
		
		int count = cursor.getCount();
		
		for(int i = 0; i < count; i++){
			// The cursor starts before the first row, so moving by one on each pass visits rows 0,
			// 1 and so on up to count minus one.
			cursor.move(1);
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			// Each entry is reloaded with its own query by id, so n rows cost n+1 queries.
			rec = new Notification(a, id);
			returnArray.add(rec);
		}
		cursor.close();
		return returnArray;
	}


	public int getNotifyId() {
		return notify_id;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getBody(){
		return body;
	}
	
	public String getURL() {
		return url;
	}
	
	public int getMaxViews() {
		return max_views;
	}
	
	public int getTimesViewed() {
		return times_viewed;
	}
	
	public String getStartDateString() {
		return start_date_string;
	}
	
	public Calendar getStartDate(){
		return start_date;
	}

	public String getEndDateString() {
		return end_date_string;
	}
	
	public Calendar getEndDate(){
		return end_date;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setNotifyId(int notify_id){
		this.notify_id = notify_id;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setBody(String body){
		this.body = body;
	}
	
	public void setURL(String url){
		this.url = url;
	}
	
	public void setMaxViews(int max_views){
		this.max_views = max_views;
	}
	
	public void setTimesViewed(int views){
		this.times_viewed = views;
	}
	
	public void setStartDate(String start_date_string){
		this.start_date_string = start_date_string;
		this.start_date = ActivityMethods.stringToCalendar(start_date_string);
	}
	
	public void setEndDate(String end_date_string){
		this.end_date_string = end_date_string;
		this.end_date = ActivityMethods.stringToCalendar(end_date_string);
	}
	
}
