package com.quanezo.BillionGraves.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.quanezo.BillionGraves.ActivityMethods;

import java.util.Calendar;

/**
 * Adds up the distance walked between location fixes and stores it, in whole feet, in the
 * exercise table.
 */
public class ExerciseCalculator {

	private static final double FEET_PER_METER = 3.28084;

	private Location lastLocation;
	private double feet;

	public void storeLocation(Location location) {
		if (location == null)
			return;
		if (lastLocation != null)
			feet += lastLocation.distanceTo(location) * FEET_PER_METER;
		lastLocation = location;
	}

	/**
	 * Saves the distance gathered since the last commit as one row and starts again from zero.
	 */
	public void commitDistance(Context context) {
		if ((int) feet == 0)
			return;
		ContentValues values = new ContentValues();
		values.put("date_taken", ActivityMethods.calendarToString(Calendar.getInstance()));
		values.put("distance_traveled", (int) feet);
		DatabaseMethods.getDatabase(context).insert("exercise", null, values);
		feet = 0;
	}

	public static int getTotalExerciseDistance(Context context) {
		Cursor cursor = DatabaseMethods.getDatabase(context).rawQuery("SELECT SUM(distance_traveled) FROM exercise", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
