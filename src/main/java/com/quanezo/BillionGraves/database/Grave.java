/*
 * Holds one row of the graves table in memory, together with the records tied to its grave id. The
 * loading constructor finds the row either by its primary key or by grave_id, copies the columns
 * into fields, and then fills records with one Record per matching records row. save writes the
 * four stored fields back. It updates the row when id is set and inserts a new row when id is -1,
 * as the no-argument constructor leaves it.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Grave
{
	private int grave_id;
	private int cemetery_id;
	private double lat;
	private double lon;
	/**
	 * Primary key of the graves row, or -1 for a grave not yet stored; save chooses update or
	 * insert from it.
	 */
	private long id;
	private ArrayList<Record> records;
	
	
	public Grave(int grave_id, double lat, double lon)
	{
		
	}
	public Grave()
	{
		this.id = -1;
	}
	
	/**
	 * For a new grave, returns the inserted row id, or -1 if the insert fails; for a stored one,
	 * returns the number of updated rows. The insert does not write the new id back into this.id.
	 */
	public long save(Activity activity)
	{
		SQLiteDatabase database;
		long result = 0;
		
		database = DatabaseMethods.getDatabase(activity);
		
		ContentValues contentValue = new ContentValues();
		
		contentValue.put("grave_id", grave_id);

		contentValue.put("cemetery_id", cemetery_id);
		
		contentValue.put("lat", lat);
		
		contentValue.put("lon", lon);
		
		if (id != -1)
		{
			result = database.update("graves", contentValue, "id=?", new String[]{id + ""});
		}
		else
		{
			result = database.insert("graves", null, contentValue);
		}
		
		return result;
		
	}
	
	/**
	 * When grid is false, id is matched against the row id; when true, it is matched against
	 * grave_id. this.id holds the row id of the loaded grave in both cases.
	 */
	public Grave(long id, Activity activity, boolean grid)
	{
		SQLiteDatabase database;
		Cursor c = null;
		
		database = DatabaseMethods.getDatabase(activity);
		int column_number = 0;
		if (grid == false)
			c = database.query("graves", null, "id=?", new String[]{id + ""}, null, null, null);
		else
			c = database.query("graves", null, "grave_id=?", new String[]{id + ""}, null, null, null);
		
		// Set before reading, so a row-id lookup keeps the given id; for a grave_id lookup it is
		// replaced with the row's own id just below.
		this.id = id;
		
		try
		{
		// When no row matches, moveToFirst returns false and the column reads below throw; the
		// finally block still closes the cursor.
		c.moveToFirst();
		if (grid)
			this.id = c.getLong(c.getColumnIndex("id"));
	
		column_number = c.getColumnIndex("grave_id");
		grave_id = c.getInt(column_number);
		
		column_number = c.getColumnIndex("cemetery_id");
		cemetery_id = c.getInt(column_number);
		
		column_number = c.getColumnIndex("lat");
		lat = c.getDouble(column_number);
		
		column_number = c.getColumnIndex("lon");
		lon = c.getDouble(column_number);
		
		records = setGraveRecords(activity, grave_id);
		}
		finally
		{
		if (c != null)
			c.close();
		}
	}
	private ArrayList<Record> setGraveRecords(Activity activity, int grave_id)
	{
		int i;
		Cursor c = null;
		SQLiteDatabase database = DatabaseMethods.getDatabase(activity);
		c = database.query("records", null, "grave_id=?", new String[]{grave_id + ""}, null, null, null);
		ArrayList<Record> records = new ArrayList<Record>();
		
		// The cursor starts before the first row, so each move(1) steps onto the next row,
		// visiting rows 0 to count-1 in turn.
		for (i = 0; i < c.getCount(); i++)
		{
			c.move(1);
			records.add(new Record(c.getLong(c.getColumnIndex("id")), activity, false, false));
		}
		if (c != null)
			c.close();
		
		return records;
	}
	public int getGraveId() 
	{
		return grave_id;
	}

	public int getCemeteryId() 
	{
		return cemetery_id;
	}

	public double getLat() 
	{
		return lat;
	}

	public double getLon()
	{
		return lon;
	}
	
	public ArrayList<Record> getRecords()
	{
		return records;
	}

	private void setCemetery_Id(int cemetery_id) 
	{
		this.cemetery_id = cemetery_id;
	}

	private void setLon(float lon)
	{
		this.lon = lon;
	}

	private void setLat(float lat) 
	{
		this.lat = lat;
	}

	private void setGrave_id(int grave_id) 
	{
		this.grave_id = grave_id;
	}	
}
