/*
 * Keeps one shared SQLite handle for the app's local database and defines its tables through a
 * nested open helper. getDatabase hands out the cached handle and falls back to openDatabase,
 * which builds the helper; the helper creates every table on a fresh install or walks the numbered
 * upgrade steps up to the schema version. importDB and exportDB copy the database file to and from
 * a backup file on external storage. importDB closes the shared handle first, so the next
 * getDatabase call reopens the copied file. The remaining methods read and rewrite the link_id
 * column of images rows.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseMethods 
{
	/**
	 * The database file name. The backup on external storage uses the same name with a BACKUP_
	 * prefix, so changing it also changes where import and export look.
	 */
	private static String  DATABASE_NAME = "billiongraves.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored version on the next open. Each
	 * increase therefore needs a matching oldVersion < n step in onUpgrade and the same change in
	 * onCreate.
	 */
	private static final int    SCHEMA_VERSION = 25;
	/**
	 * Single handle shared by every caller in the process. getDatabase reuses it while it is open,
	 * and importDB closes and clears it.
	 */
	private static SQLiteDatabase database;
	
	/**
	 * Returns the cached handle while it is still open. Otherwise it closes any stale handle and
	 * opens a new one through openDatabase, which also replaces the shared field.
	 */
	public static SQLiteDatabase getDatabase(Context context)
	{
		if (database != null && database.isOpen() == true)
		{
			return database;
		}
		else 
		{
			if (database != null)
				database.close();
			
			return openDatabase(context);
		}	
	}
	
	/**
	 * Copies the BACKUP_ file under Android/data/<package> on external storage over the app's
	 * database file. Here backupDB is the live database file and currentDB is the external copy,
	 * so the copy runs from external storage inward. If external storage is not writable, nothing
	 * is copied and no message is shown; any exception shows Import Failed.
	 */
	public static void importDB(Context context) {
		
	    try 
	    {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        if (sd.canWrite()) 
	        {
	        	String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + DATABASE_NAME;
	            String backupDBPath = "Android//data//" + context.getPackageName() + "//BACKUP_" + DATABASE_NAME;
	            
	            File backupDB = new File(data, currentDBPath);
	            File currentDB = new File(sd, backupDBPath);
	 
	            // The shared handle is closed before the file is overwritten, so no open
	            // connection keeps using the old file; the next getDatabase call opens the copied
	            // data.
	            if (database != null)
	            {
	            	database.close();
	            	database = null;
	            }
	            FileChannel src = new FileInputStream(currentDB).getChannel();
	            FileChannel dst = new FileOutputStream(backupDB).getChannel();
	            
	            // A single transferFrom call copies the whole source, starting at position 0 of
	            // the destination file.
	            dst.transferFrom(src, 0, src.size());
	            src.close();
	            dst.close();
	            
	            Toast.makeText(context, ("Import Successful!"), Toast.LENGTH_SHORT).show();
	        }
	    } catch (Exception e) 
	    {
			Toast.makeText(context, ("Import Failed!"), Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Copies the live database file to the BACKUP_ file on external storage, replacing any earlier
	 * backup. Unlike importDB, it leaves the shared handle open and shows a message only on
	 * failure. Nothing happens when external storage is not writable.
	 */
	public static void exportDB(Context context) 
	{
	    try 
	    {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        if (sd.canWrite()) 
	        {
	        	String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + DATABASE_NAME;
	            String backupDBPath = "Android//data//" + context.getPackageName() + "//BACKUP_" + DATABASE_NAME;
	            
	            File currentDB = new File(data, currentDBPath);
	            File backupDB = new File(sd, backupDBPath);
	 
	            FileChannel src = new FileInputStream(currentDB).getChannel();
	            FileChannel dst;
	            // If the backup file cannot be opened, the source channel that is already open is
	            // closed before the exception is rethrown to the outer handler, which shows Backup
	            // Failed.
	            try
	            {
	            	dst = new FileOutputStream(backupDB).getChannel();
	            }
	            catch (Exception e)
	            {
	            	src.close();
	            	throw e;
	            }
	            dst.transferFrom(src, 0, src.size());
	            src.close();
	            dst.close();
	        }
	    } catch (Exception e) 
	    {
			Toast.makeText(context, ("Backup Failed!"), Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Builds a new helper, which creates or upgrades the schema as needed, and stores its writable
	 * handle in the shared field. On failure the exception is only printed and the field is
	 * returned as it was; when called from getDatabase, that can be a closed handle or null.
	 */
	public static SQLiteDatabase openDatabase(Context context)
	{
		try
		{
			SQLiteHelper  mOpenHelper = new SQLiteHelper(context);
			database = mOpenHelper.getWritableDatabase();
		}
		catch (Exception e)
		{
			System.out.print(e);
		}
		return database;
	}
	
	/**
	 * Stores a new picture taken at location in the given cemetery and returns its row id, or -1
	 * when the insert fails.
	 */
	public static long insertImage(Location location, String fileUri, String cemeteryName, int cemeteryId, Activity activity, long linkId) {
		Image image = new Image(location, fileUri);
		image.setCemeteryName(cemeteryName);
		image.setCemeteryId(cemeteryId);
		image.setLink_id(linkId);
		return image.save(activity);
	}

	/**
	 * Moves every images row whose link_id equals id over to link_id, and reports whether at least
	 * one row changed. For example, after updateLinkedImage(db, 7, 12) the rows that were linked
	 * to 7 are linked to 12; if no row is linked to 7, it returns false.
	 */
	public static boolean updateLinkedImage(SQLiteDatabase database, long id, long link_id) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("link_id",link_id);
        return database.update("images", contentValue, "link_id=?", new String[]{"" + id}) == 0 ? false : true;
    }

    /**
     * Looks up the images row whose primary key is id and returns its link_id. A missing row gives
     * 0, and the stored value is read with getInt, so the result is an int.
     */
    public static int getLinkIdFromDatabase(SQLiteDatabase database, long id) {
        long linkId = 0;
        Cursor c = database.query("images", new String[]{"link_id"}, "id=?", new String[]{"" + id}, null, null, null);
        try {
            if (c.getCount() > 0){
                c.moveToFirst();
                linkId = c.getInt(c.getColumnIndex("link_id"));
            }
        } finally {
            // The cursor is closed even if reading the column throws.
            c.close();
        }
        return (int)linkId;
    }
	
	/**
	 * Open helper that SQLiteOpenHelper calls back: onCreate for a database file that does not
	 * exist yet, and onUpgrade when the stored version is lower than SCHEMA_VERSION.
	 */
	public static class SQLiteHelper extends SQLiteOpenHelper
	{
		public SQLiteHelper(Context context)
		{
	      super(context, DATABASE_NAME, null, SCHEMA_VERSION);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Each CREATE TABLE runs in its own try, so one failing statement is printed and the
			// remaining tables are still created. These statements carry the full current schema,
			// because a fresh install gets only onCreate and never runs the upgrade steps.
			try 
		    {
		        // link_id is the column that updateLinkedImage and getLinkIdFromDatabase read and
		        // rewrite.
		        db.execSQL("CREATE TABLE  images ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "source_id INT, "
	            		+ "media_id INT, "
	            		+ "media_src_thumb TEXT, "
	         			+ "cemetery_name TEXT, "
	         			+ "lat FLOAT, "
	            		+ "lon FLOAT, "
	            		+ "date_taken DATETIME, "
	            		+ "updated_at DATETIME, "
	            		+ "gps_accuracy FLOAT, "
	            		+ "fileLocation TEXT, "
	            		+ "cemetery_id INT, "
	            		+ "uploaded INT, "
	            		+ "record_id TEXT, "
						+ "grave_id TEXT, "
	            		+ "purchase_id TEXT, "
	            		+ "image_type TEXT, "
	            		+ "request_id TEXT, "
						+ "rekognition_label TEXT,"
						+ "collection_id TEXT,"
						+ "collection_name TEXT,"
	            		+ "link_id LONG);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			try 
		    {
		        // cemetery_id is UNIQUE, so inserting a second row with the same cemetery id
		        // fails. The same holds for grave_id, record_id, media_id and notify_id in the
		        // tables below.
		        db.execSQL("CREATE TABLE  cemeteries ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "cemetery_id INT UNIQUE, "
	            		+ "cemetery_country TEXT, "
	            		+ "cemetery_county TEXT, "
	         			+ "cemetery_state TEXT, "
	            		+ "cemetery_city TEXT, "
	            		+ "num_images INT, "
	            		+ "lat FLOAT, "
	            		+ "lon FLOAT, "
	            		+ "visited INT, "
	            		+ "cemetery_name TEXT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			try 
		    {
		        db.execSQL("CREATE TABLE  graves ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "grave_id INT UNIQUE, "
	            		+ "cemetery_id INT, "
	            		+ "grave_epitaph TEXT, "
	            		+ "grave_description TEXT, "
	         			+ "lat FLOAT, "
	            		+ "lon FLOAT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        db.execSQL("CREATE TABLE  records ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "record_id INT UNIQUE, "
	            		+ "media_src TEXT, "
	            		+ "media_src_thumb TEXT,"
	            		+ "given_names TEXT, "
	            		+ "family_names TEXT,"
	            		+ "maiden_names TEXT,"
	            		+ "lat FLOAT,"
	            		+ "cemetery_name TEXT,"
	            		+ "lon FLOAT,"
	            		+ "favorite INT,"
	            		+ "birth_day INT,"
	            		+ "birth_month INT,"
	            		+ "birth_year INT,"
	            		+ "death_day INT,"
	            		+ "death_month INT,"
	            		+ "death_year INT,"
	            		+ "marriage_day INT,"
	            		+ "marriage_month INT,"
	            		+ "marriage_year INT,"
	            		+ "created_at DATETIME,"
	            		+ "updated_at DATETIME);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			try 
		    {
		        db.execSQL("CREATE TABLE  media ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "media_id INT UNIQUE, "
	            		+ "media_src TEXT, "
	            		+ "media_src_thumb TEXT,"
	            		+ "date_taken DATETIME);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			try 
		    {
		        db.execSQL("CREATE TABLE  exercise ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
	            		+ "date_taken DATETIME,"
	            		+ "distance_traveled INT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        db.execSQL("CREATE TABLE  notifications ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
	            		+ "notify_id INT UNIQUE,"
	            		+ "title TEXT,"
	            		+ "body TEXT,"
	            		+ "url TEXT,"
	            		+ "max_views INT,"
						+ "times_viewed INT,"
	            		+ "lang TEXT,"
	            		+ "start_date_string TEXT,"
	            		+ "end_date_string TEXT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        db.execSQL("CREATE TABLE  transcription_records ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
	            		+ "transcription_id INT,"
	            		+ "prefix TEXT,"
	            		+ "given_names TEXT,"
	            		+ "family_names TEXT,"
	            		+ "maiden_names TEXT,"
	            		+ "suffix TEXT,"
	            		+ "birth_after_sunset INT,"
	            		+ "birth_day INT,"
	            		+ "birth_day_jewish INT,"
	            		+ "birth_month INT,"
	            		+ "birth_month_jewish INT,"
	            		+ "birth_year INT,"
	            		+ "birth_year_jewish INT,"
	            		+ "marriage_after_sunset INT,"
	            		+ "marriage_day INT,"
	            		+ "marriage_day_jewish INT,"
	            		+ "marriage_month INT,"
	            		+ "marriage_month_jewish INT,"
	            		+ "marriage_year INT,"
	            		+ "marriage_year_jewish INT,"
	            		+ "death_after_sunset INT,"
	            		+ "death_day INT,"
	            		+ "death_day_jewish INT,"
	            		+ "death_month INT,"
	            		+ "death_month_jewish INT,"
	            		+ "death_year INT,"
	            		+ "death_year_jewish INT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        db.execSQL("CREATE TABLE  transcription ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
	            		+ "grave_description TEXT,"
	            		+ "grave_epitaph TEXT,"
	            		+ "other_names TEXT,"
	            		+ "uploaded INT,"
	            		+ "image_id INT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        db.execSQL("CREATE TABLE  sources ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
	            		+ "source_id TEXT,"
	            		+ "cemetery_id TEXT,"
	            		+ "user_id TEXT,"
	            		+ "type TEXT,"
						+ "name TEXT,"
	            		+ "description TEXT,"
	            		+ "updated_at TEXT,"
	            		+ "created_at TEXT,"
	            		+ "uploaded INT,"
	            		+ "image_id INT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
			
			try 
		    {
		        // videos is created here directly with the meta_src and archive_src columns that
		        // upgrade step 21 produces by rebuilding the table.
		        db.execSQL("CREATE TABLE  videos ("
	            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	            		+ "video_id INT, "
	            		+ "cemetery_name TEXT, "
	            		+ "date_taken_start DATETIME, "
	            		+ "date_taken_end DATETIME, "
	            		+ "fileLocation TEXT, "
	            		+ "cemetery_id TEXT, "
	            		+ "gps TEXT, "
	            		+ "duration FLOAT, "
	            		+ "video_src TEXT, "
	            		+ "meta_src TEXT, "
	            		+ "archive_src TEXT, "
	            		+ "sd_card_id INT, "
	            		+ "is_backed_up_on_sd_card INT, "
						+ "uploaded INT);");
		    }
		    catch(Exception e)
		    {
		    	System.out.print(e);
		    }
		}

		/**
		 * Steps run in ascending order, and each one runs when oldVersion is below its number, so
		 * an upgrade from any version applies every later step. For example, oldVersion 20 runs
		 * the 21, 22, 23, 24 and 25 blocks. No step is numbered 10 or 16 to 20, so those version
		 * bumps change nothing here. Most steps run without a try, so an exception there
		 * propagates out of onUpgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			if(oldVersion < 2) {
				db.execSQL("ALTER TABLE images ADD COLUMN link_id LONG;");
			}

			if (oldVersion < 3)
			{
			    db.execSQL("ALTER TABLE records ADD COLUMN favorite INT;");
			    db.execSQL("ALTER TABLE records ADD COLUMN media_src TEXT;");
			    db.execSQL("ALTER TABLE records ADD COLUMN media_src_thumb TEXT;");
			    db.execSQL("ALTER TABLE records ADD COLUMN lat FLOAT;");
			    db.execSQL("ALTER TABLE records ADD COLUMN lon FLOAT;");
			}
			if (oldVersion < 4)
			{
				db.execSQL("ALTER TABLE cemeteries ADD COLUMN visited INT;");
            	db.execSQL("ALTER TABLE records ADD COLUMN cemetery_name INT;");
			}
			if (oldVersion < 5)
			{
			    // Upgrades from version 4 or below create exercise here, and step 6 adds
			    // time_in_minutes right after.
			    db.execSQL("CREATE TABLE exercise ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
		            		+ "date_taken DATETIME, "
		            		+ "distance_traveled INT);");
			}
			if (oldVersion < 6)
			{
    			db.execSQL("ALTER TABLE exercise ADD COLUMN time_in_minutes FLOAT;");

			}
			if (oldVersion < 7)
			{
			    db.execSQL("CREATE TABLE  notifications ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
		            		+ "notify_id INT UNIQUE,"
		            		+ "title TEXT,"
		            		+ "body TEXT,"
		            		+ "url TEXT,"
		            		+ "max_views INT,"
							+ "times_viewed INT,"
		            		+ "lang TEXT,"
		            		+ "start_date_string TEXT,"
		            		+ "end_date_string TEXT);");

			}
			if (oldVersion < 8)
			{
    			db.execSQL("ALTER TABLE images ADD COLUMN record_id TEXT;");
    			db.execSQL("ALTER TABLE images ADD COLUMN purchase_id TEXT;");

			}
			if (oldVersion < 9)
			{
    			db.execSQL("ALTER TABLE images ADD COLUMN image_type TEXT;");
    			db.execSQL("ALTER TABLE images ADD COLUMN request_id TEXT;");

			}
			if (oldVersion < 11)
			{
				// The two tables are created in separate tries, as in onCreate. A failing
				// statement, such as one for a table that already exists, is printed and skipped
				// rather than stopping the upgrade.
				try 
			    {
			        db.execSQL("CREATE TABLE  transcription_records ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
		            		+ "transcription_id INT,"
		            		+ "prefix TEXT,"
		            		+ "given_names TEXT,"
		            		+ "family_names TEXT,"
		            		+ "maiden_names TEXT,"
		            		+ "suffix TEXT,"
		            		+ "birth_after_sunset INT,"
		            		+ "birth_day INT,"
		            		+ "birth_day_jewish INT,"
		            		+ "birth_month INT,"
		            		+ "birth_month_jewish INT,"
		            		+ "birth_year INT,"
		            		+ "birth_year_jewish INT,"
		            		+ "marriage_after_sunset INT,"
		            		+ "marriage_day INT,"
		            		+ "marriage_day_jewish INT,"
		            		+ "marriage_month INT,"
		            		+ "marriage_month_jewish INT,"
		            		+ "marriage_year INT,"
		            		+ "marriage_year_jewish INT,"
		            		+ "death_after_sunset INT,"
		            		+ "death_day INT,"
		            		+ "death_day_jewish INT,"
		            		+ "death_month INT,"
		            		+ "death_month_jewish INT,"
		            		+ "death_year INT,"
		            		+ "death_year_jewish INT);");
			    }
			    catch(Exception e)
			    {
			    	System.out.print(e);
			    }
				try 
			    {
			        db.execSQL("CREATE TABLE  transcription ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
		            		+ "grave_description TEXT,"
		            		+ "grave_epitaph TEXT,"
		            		+ "other_names TEXT,"
		            		+ "uploaded INT,"
		            		+ "image_id INT);");
			    }
			    catch(Exception e)
			    {
			    	System.out.print(e);
			    }
			}
			if (oldVersion < 12)
			{
    			db.execSQL("ALTER TABLE images ADD COLUMN grave_id TEXT;");
			}
			if (oldVersion < 13)
			{
				try 
			    {
			        db.execSQL("CREATE TABLE  sources ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
		            		+ "source_id TEXT,"
		            		+ "cemetery_id TEXT,"
		            		+ "user_id TEXT,"
		            		+ "type TEXT,"
							+ "name TEXT,"
		            		+ "description TEXT,"
		            		+ "updated_at TEXT,"
		            		+ "created_at TEXT,"
		            		+ "uploaded INT,"
		            		+ "image_id INT);");
			    }
			    catch(Exception e)
			    {
			    	System.out.print(e);
			    }
				// This images column is added outside the try, so a failure here stops the upgrade
				// even though a failure creating sources would not.
				db.execSQL("ALTER TABLE images ADD COLUMN source_id INT;");
			}
			if (oldVersion < 14)
			{
				try 
			    {
			        db.execSQL("CREATE TABLE  videos ("
		            		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
		            		+ "video_id INT, "
		            		+ "cemetery_name TEXT, "
		            		+ "date_taken_start DATETIME, "
		            		+ "date_taken_end DATETIME, "
		            		+ "fileLocation TEXT, "
		            		+ "cemetery_id TEXT, "
		            		+ "gps TEXT, "
		            		+ "duration FLOAT, "
		            		+ "uploaded INT);");
			    }
			    catch(Exception e)
			    {
			    	System.out.print(e);
			    }
			}
			if (oldVersion < 15)
			{
    			db.execSQL("ALTER TABLE videos ADD COLUMN video_src TEXT;");
    			db.execSQL("ALTER TABLE videos ADD COLUMN gps_src TEXT;");
    			db.execSQL("ALTER TABLE videos ADD COLUMN sd_card_id INT;");
    			db.execSQL("ALTER TABLE videos ADD COLUMN is_backed_up_on_sd_card INT;");
			}
			// Rebuilds videos to rename columns. The table is renamed, recreated with the current
			// layout, filled from the renamed copy with video_src copied into archive_src and
			// gps_src into meta_src, and then the copy is dropped. id is not in the copied column
			// list, so rows get fresh autoincrement ids, and the new video_src column is left
			// empty.
			if (oldVersion < 21)
			{
				try {
					db.execSQL("BEGIN TRANSACTION;");

					// Rename the old table to make a backup
					db.execSQL("ALTER TABLE videos RENAME TO tmp_table_name;");

					// Create the new table with the updated column name
					String createTableSQL = "CREATE TABLE  videos (" +
							"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"video_id INT, " +
							"cemetery_name TEXT, " +
							"date_taken_start DATETIME, " +
							"date_taken_end DATETIME, " +
							"fileLocation TEXT, " +
							"cemetery_id TEXT, " +
							"gps TEXT, " +
							"duration FLOAT, " +
							"video_src TEXT, " +
							"meta_src TEXT, " +
							"archive_src TEXT, " +
							"sd_card_id INT, " +
							"is_backed_up_on_sd_card INT, " +
							"uploaded INT);";
					db.execSQL(createTableSQL);

					// Copy all rows from the old table to the new one, renaming the column
					db.execSQL("INSERT INTO videos(video_id, cemetery_name, date_taken_start, date_taken_end, fileLocation, cemetery_id, gps, duration, archive_src, meta_src, sd_card_id, is_backed_up_on_sd_card, uploaded) SELECT video_id, cemetery_name, date_taken_start, date_taken_end, fileLocation, cemetery_id, gps, duration, video_src as archive_src, gps_src as meta_src, sd_card_id, is_backed_up_on_sd_card, uploaded FROM tmp_table_name");

					// Drop the old table as it is no longer needed
					db.execSQL("DROP TABLE tmp_table_name");

					db.execSQL("COMMIT;");
				} catch(Exception e) {
					db.execSQL("ROLLBACK;");
					System.out.print(e);
				}
			}
			// This step adds the column without checking for it. Steps 23 to 25 check first with
			// existsColumnInTable, so they do nothing on a table that already has the column.
			if (oldVersion < 22)
			{
				// Add the new column to the existing 'images' table
				db.execSQL("ALTER TABLE images ADD COLUMN rekognition_label TEXT;");
			}

			if(oldVersion < 23){
				if (!existsColumnInTable(db, "images", "rekognition_label")) {
					db.execSQL("ALTER TABLE images ADD COLUMN rekognition_label TEXT;");
				}
			}

			if(oldVersion < 24){
				if (!existsColumnInTable(db, "images", "collection_id")) {
					db.execSQL("ALTER TABLE images ADD COLUMN collection_id TEXT;");
				}
			}

			if(oldVersion < 25){
				if (!existsColumnInTable(db, "images", "collection_name")) {
					db.execSQL("ALTER TABLE images ADD COLUMN collection_name TEXT;");
				}
			}
		}

		/**
		 * Reports whether tableName has columnToCheck by reading the column names of an empty
		 * result. Any error, such as a missing table, yields false, and the cursor is closed in
		 * every case. tableName is concatenated into the SQL, so it must be a plain table name.
		 */
		private boolean existsColumnInTable(SQLiteDatabase db, String tableName, String columnToCheck) {
			Cursor cursor = null;
			try {
				// Query the table's columns without fetching any rows
				cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
				// Getting index for the column you are checking
				int index = cursor.getColumnIndex(columnToCheck);
				// -1 the column doesn't exist else it exists
				return index != -1;
			} catch (Exception e) {
				// Something went wrong
			} finally {
				if (cursor != null) cursor.close();
			}
			return false;
		}
	}
	

	/**
	 * Exposes SCHEMA_VERSION, the version stored in the database once the helper has created or
	 * upgraded it.
	 */
	public static int GetDatabaseVersion() {
		return SCHEMA_VERSION;
	}
}
