/*
 * Keeps one captured photo as a row of the SQLite "images" table, plus a JPEG file and its
 * "_thumb.jpg" companion on disk, and turns it into the JSON body sent to the server. Instances
 * come from three places: the row constructors, the static finders, or the Location constructor
 * for a new capture. save then inserts or updates the row depending on whether id is still -1. The
 * path helpers append ".jpg" when the stored location lacks it, so the file, thumbnail, decode and
 * delete calls agree on one name. toJson reads other rows to resolve link_id, and it sends
 * source_id only after getSourceFromDatabase has filled the cached source.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterItem;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.models.CollectionFromImages;
import com.quanezo.BillionGraves.util.CalendarUtils;
import com.quanezo.BillionGraves.util.DoAsync;
import com.quanezo.BillionGraves.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves the maps clustering library through getPosition, getTitle and getSnippet, and serves the
 * app's own cluster and photo-display interfaces through getLatitude, getLongitude and the path
 * and upload-state getters.
 */
public class Image implements Serializable, DisplayImage, ClusterItem, com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem {
	public static final boolean shouldResizeOnUpload = true;
	/**
	 * Stays -1 until save inserts the row; save, equals and the lookups by id all key on this
	 * value.
	 */
	private long id = -1;
	private float lat;
	private float lon;
	private String fileLocation;
	/**
	 * -1 means no server media id; toJson then omits media_id, and a linked image whose media id
	 * is -1 makes toJson throw.
	 */
	private int media_id = -1;
	private boolean uploaded = false;
	private boolean deleted = false;
	private int cemetery_id;
	private Calendar date_taken;
	private float gps_accuracy;
	private String media_src_thumb;
	private Calendar updated_at;
	private String cemetery_name;
	/**
	 * rotation, percentUploaded and isUploading live only in memory: save writes none of them and
	 * no cursor read sets them.
	 */
	private int rotation;
	private Long percentUploaded = null;
	private String record_id;
	private String grave_id;
	private String purchase_id;
	private String request_id;
	private String image_type;
	private String rekognition_label;
	private String collection_id;
	private String collection_name;
	private long link_id; // links this image to a related image, e.g. the front of a tombstone with its back
	private boolean isUploading;
	/**
	 * -1 means no source; getSourceFromDatabase looks one up only for values of 0 or more and
	 * caches it in source.
	 */
	private int source_id = -1;
	private Source source;
	
	private View gridItem;
	private Image thisImage;
	
	public Image(long id, Context context){
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		Cursor c = db.query("images", null, "id=?", new String[]{""+id}, null, null, null);
		this.id = id;
		
		// If no row has this id, the first read in setFieledsWithCursor throws and the exception
		// is only printed, so the object keeps its defaults with this id set.
		c.moveToFirst();

		setFieledsWithCursor(c);

		c.close();
		
		thisImage = this;
	}

	/**
	 * Reads the row the cursor already points at, so callers must move the cursor first; the
	 * cursor is left open for the caller to close.
	 */
	public Image(Cursor c){
		setFieledsWithCursor(c);

		// Read outside the try, so a missing id column throws here instead of being logged.
		id = c.getLong(c.getColumnIndex("id"));

		thisImage = this;
	}

	public Image(Location loc, String file){
		if(loc != null){
			lat = (float) loc.getLatitude();
			lon = (float) loc.getLongitude();
			gps_accuracy = loc.getAccuracy();
		}else{
			lat = 0;
			lon = 0;
			gps_accuracy = 10000;
		}
		fileLocation = file;
		
		date_taken = Calendar.getInstance();
		
		thisImage = this;
	}

	/**
	 * Copies each stored column by name. getColumnIndex gives -1 for a missing column, which makes
	 * the getter throw; the catch only logs, so the fields after the failing one keep their
	 * previous values. date_taken uses the local-time parser and updated_at the plain one,
	 * matching how save writes them.
	 */
	private void setFieledsWithCursor(Cursor c) {
		try {
			fileLocation = c.getString(c.getColumnIndex("fileLocation"));
			lat = c.getFloat(c.getColumnIndex("lat"));
			lon = c.getFloat(c.getColumnIndex("lon"));
			gps_accuracy = c.getFloat(c.getColumnIndex("gps_accuracy"));
			date_taken = ActivityMethods.localStringToCalendar(c.getString(c.getColumnIndex("date_taken")));
			media_id = c.getInt(c.getColumnIndex("media_id"));
			source_id =  c.getInt(c.getColumnIndex("source_id"));
			cemetery_id =  c.getInt(c.getColumnIndex("cemetery_id"));
			// save writes the boolean as 1 or 0, so only 1 reads back as true.
			uploaded = c.getInt(c.getColumnIndex("uploaded"))==1;
			media_src_thumb = c.getString(c.getColumnIndex("media_src_thumb"));
			updated_at = ActivityMethods.stringToCalendar(c.getString(c.getColumnIndex("updated_at")));
			cemetery_name =  c.getString(c.getColumnIndex("cemetery_name"));
			link_id = c.getLong(c.getColumnIndex("link_id"));
			record_id = c.getString(c.getColumnIndex("record_id"));
			grave_id = c.getString(c.getColumnIndex("grave_id"));
			purchase_id = c.getString(c.getColumnIndex("purchase_id"));
			request_id = c.getString(c.getColumnIndex("request_id"));
			image_type = c.getString(c.getColumnIndex("image_type"));
			rekognition_label = c.getString(c.getColumnIndex("rekognition_label"));
			collection_id = c.getString(c.getColumnIndex("collection_id"));
			collection_name = c.getString(c.getColumnIndex("collection_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isUploaded() {
		return uploaded;
	}
	
	/**
	 * deleted is set only by delete on this same object and is never stored, so an image built
	 * from a row starts with it false.
	 */
	public boolean isDeleted() {
		return this.deleted;
	}
	
	public long getLinkId(){
		return link_id;
	}

	/**
	 * Removes each row whose coordinates are both exactly 0, unuploaded ones included, and leaves
	 * their files on disk.
	 */
	public static void cleanupBadImages(Context c){
		SQLiteDatabase db = DatabaseMethods.getDatabase(c);
		db.delete("images", "lat=0 AND lon=0", null);
	}
	
	public static ArrayList<Image> getAllImages(Context context){
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		Cursor c = db.query("images", null, null, null, null,null, null);
		
		ArrayList<Image> ret = new ArrayList<>();
		// The cursor starts before the first row, so one move(1) per iteration visits rows 0 to
		// count-1 in order; an empty table gives an empty list.
		for(int i = 0; i < c.getCount(); i++){
			c.move(1);
			ret.add(new Image(c));
		}

		c.close();
		
		return ret;
	}

	public static ArrayList<Image> getAllUnuploadedImagesArray(Context context){
		try{
			SQLiteDatabase db = DatabaseMethods.getDatabase(context);
			Cursor c = db.query("images", null, "uploaded=0", null, null,null, null);

			ArrayList<Image> ret = new ArrayList<Image>();
			for(int i = 0; i < c.getCount(); i++){
				c.move(1);
				// Each row is re-read by id through the Context constructor, one extra query per
				// image; any exception anywhere in this method yields an empty list instead.
				ret.add(new Image(c.getLong(c.getColumnIndex("id")), context));
			}

			c.close();
			
			return ret;
		}catch(Exception e){
			return new ArrayList<Image>();		
		}
	}
	
	/**
	 * Counts by fetching all matching rows; no unuploaded rows gives 0.
	 */
	public static int getUnuploadedImagesCount(Context context){
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		Cursor  c = db.query("images", null, "uploaded=0", null, null,null, null);
		
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public static int getImagesInCemeteryCount(int id, Context context){
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		Cursor c = db.query("images", null, "cemetery_id=?", new String[]{id+""}, null,null, null);
		
		int count = c.getCount();
		c.close();
		return count;
	}

	public static List<CollectionFromImages> getCollectionsWithImages(Context context) {
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		// Rows without a collection are excluded; collection_name comes from one row of each
		// group, and count is that collection's number of images.
		Cursor c = db.rawQuery(
						"SELECT collection_id, collection_name, COUNT(*) as count FROM images " +
								"WHERE collection_id IS NOT NULL " +
								"GROUP BY collection_id", null);

		List<CollectionFromImages> collections = new ArrayList<>();
		for (int i = 0; i < c.getCount(); i++) {
			c.move(1);
			CollectionFromImages collection = new CollectionFromImages(
							c.getString(c.getColumnIndex("collection_id")),
							c.getString(c.getColumnIndex("collection_name")),
							c.getInt(c.getColumnIndex("count"))
					);
			collections.add(collection);
		}

		c.close();

		return collections;
	}
	
	public static ArrayList<Image> getAllImagesWithRequestId(int requestId, Activity act) {
		// -1 selects every unuploaded image whatever its request id, so uploaded images are never
		// returned for -1.
		if (requestId == -1) {
			return getAllUnuploadedImagesArray(act);
		}

		SQLiteDatabase db = DatabaseMethods.getDatabase(act);
		// request_id is stored as text while the argument is an int, so it is bound as its decimal
		// string.
		Cursor c = db.query("images", null, "request_id=?", new String[]{requestId+""}, null,null, null);
		
		ArrayList<Image> ret = new ArrayList<>();
		for(int i = 0; i < c.getCount(); i++){
			c.move(1);
			ret.add(new Image(c.getLong(c.getColumnIndex("id")), act));
		}

		c.close();
		
		return ret;
	}

	public static ArrayList<Image> getAllImagesWithCemeteryId(int cemeteryId, Activity act) {
		return getImagesWhere("cemetery_id=?", cemeteryId, act);
	}

	public static ArrayList<Image> getAllUnuploadedImagesWithCemeteryId(int cemeteryId, Activity act) {
		return getImagesWhere("cemetery_id=? AND uploaded=0", cemeteryId, act);
	}

	/**
	 * where must hold exactly one placeholder, which receives the cemetery id as a string.
	 */
	private static ArrayList<Image> getImagesWhere(String where, int cemeteryId, Activity act) {
		Cursor c = DatabaseMethods.getDatabase(act).query("images", null, where, new String[]{cemeteryId+""}, null,null, null);
		ArrayList<Image> ret = new ArrayList<>();
		// moveToNext both advances and ends the loop, so an empty result gives an empty list.
		while (c.moveToNext()) {
			ret.add(new Image(c.getLong(c.getColumnIndex("id")), act));
		}
		c.close();
		return ret;
	}

	public static ArrayList<Image> getUnUploadedImagesWithRequestId(int requestId, Activity act) {
		// As in getAllImagesWithRequestId, -1 means every unuploaded image.
		if (requestId == -1) {
			return getAllUnuploadedImagesArray(act);
		}

		SQLiteDatabase db = DatabaseMethods.getDatabase(act);
		Cursor c = db.query("images", null, "request_id=? AND uploaded=0", new String[]{requestId+""}, null,null, null);
		
		ArrayList<Image> ret = new ArrayList<>();
		for(int i = 0; i < c.getCount(); i++){
			c.move(1);
			ret.add(new Image(c.getLong(c.getColumnIndex("id")), act));
		}

		c.close();
		
		return ret;
	}
	
	/**
	 * A list row: the date taken above the upload state. convertView is reused when it is such a
	 * row.
	 */
	public View getListItem(Activity activity, View convertView) {
		// A recycled view without text2 comes from another layout, so a fresh two-line row is
		// inflated instead.
		View view = convertView != null && convertView.findViewById(android.R.id.text2) != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
		// A missing date shows as empty text; in the second line, uploaded wins over deleted.
		Calendar date = getDateTaken();
		((TextView) view.findViewById(android.R.id.text1)).setText(date == null ? "" : android.text.format.DateFormat.getDateFormat(activity).format(date.getTime()));
		((TextView) view.findViewById(android.R.id.text2)).setText(isUploaded() ? R.string.uploaded : isDeleted() ? R.string.deleted : R.string.not_uploaded);
		return view;
	}

	public long getId(){
		return id;
	}
	
	public float getLat() {
		return lat;
	}
	
	public float getLon() {
		return lon;
	}

	public int getRotation() {
		return rotation;
	}
	
	@Override
	public String getDateTaken(boolean full, Context context) {
		// Returns null instead of formatting when no date is known.
		if (date_taken == null) {
			return null;
		}
		return CalendarUtils.humanReadableString(date_taken, full, context);
	}
	
	public String getFileLocation() {
		return fileLocation;
	}

	public File getFile(){
		String loc = getFileLocation();
		// Example: "/data/p/123" becomes "/data/p/123.jpg"; a path that already ends in ".jpg" is
		// kept as is.
		if(!loc.endsWith(".jpg"))
			loc += ".jpg";
		return new File(loc);
	}

	@Override
	public String getFilePath(){
		String filePath = "file://"+getFileLocation();

		if(!filePath.endsWith(".jpg"))
			filePath += ".jpg";

		return filePath;
	}
	
	public String getThumbnailLocation() {
		// Both "/x/a.jpg" and "/x/a" map to "/x/a_thumb.jpg", matching the full-image name that
		// getFile produces.
		if (getFileLocation().endsWith(".jpg")) {
			return getFileLocation().replace(".jpg", "_thumb.jpg");
		}
		return getFileLocation() + "_thumb.jpg";
	}

	public File getThumbnailFile(){
		return new File(getThumbnailLocation());
	}

	@Override
	public String getThumbnailPath(){
		return getFilePath().replace(".jpg", "_thumb.jpg");
	}

	
	@Override
	public void delete(Context c){
		try{
			// Strips the scheme to get a plain path; if deleting that path fails, the same file
			// name is tried in the app's private files directory through Context.deleteFile.
			File f = new File(getFilePath().replace("file://", "")); // full image
			if(!f.delete())
				c.deleteFile(f.getName());

			f = new File(getThumbnailLocation()); // thumbnail
			if(!f.delete())
				c.deleteFile(f.getName());

			// deleted turns true only when the row was actually removed; file removal does not
			// affect it, and an exception leaves it false.
			if (DatabaseMethods.getDatabase(c).delete("images", "id=?", new String[]{""+id}) > 0) {
				deleted = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the number of updated rows for an existing image, or the new row id after an insert.
	 * A failed insert returns -1 and leaves id at -1, so the next save inserts again.
	 */
	public long save(Context context) {
		ContentValues vals = new ContentValues();
		vals.put("media_id", media_id);
		vals.put("updated_at", ActivityMethods.calendarToString(updated_at));
		vals.put("cemetery_id", cemetery_id);
		vals.put("cemetery_name", cemetery_name);
		vals.put("media_src_thumb", media_src_thumb);
		// Coordinates and accuracy are written as strings; the cursor getters read them back as
		// floats.
		vals.put("lat", lat+"");
		vals.put("lon", lon+"");
		vals.put("date_taken", ActivityMethods.calendarToLocalString(date_taken));
		vals.put("gps_accuracy", gps_accuracy+"");
		// A null location is left out, so an update keeps the stored path instead of clearing it.
		if (fileLocation!=null)
			vals.put("fileLocation", fileLocation);
		vals.put("uploaded", uploaded);
		vals.put("link_id", link_id);
		vals.put("record_id", record_id);
		vals.put("grave_id", grave_id);
		vals.put("purchase_id",purchase_id);
		vals.put("request_id",request_id);
		vals.put("image_type",image_type);
		vals.put("source_id", source_id);
		vals.put("rekognition_label",rekognition_label);
		vals.put("collection_id", collection_id);
		vals.put("collection_name", collection_name);

		if(id!=-1) {
			return DatabaseMethods.getDatabase(context).update("images", vals, "id=?", new String[]{"" + id});
		}else {
			id = DatabaseMethods.getDatabase(context).insert("images", null, vals);
			return id;
		}
	}

	/**
	 * Decodes only the header, so the result carries outWidth and outHeight but no pixels; returns
	 * null when there is no file location.
	 */
	public BitmapFactory.Options getImageSize() {
		if (fileLocation == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileLocation + (fileLocation.endsWith(".jpg") ? "" : ".jpg"), options);
		return options;
	}
	
	public Bitmap getBitmap() {
		if (fileLocation == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps every eighth pixel in each direction, so a 4000x3000 photo decodes as 500x375.
		options.inSampleSize = 8;
		return BitmapFactory.decodeFile(fileLocation + (fileLocation.endsWith(".jpg") ? "" : ".jpg"), options);
	}

	public Bitmap getScaledBitmap(int scale) {
		if (fileLocation == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only measures the image; the second decodes it with the sample size
		// chosen from that measurement.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileLocation + (fileLocation.endsWith(".jpg") ? "" : ".jpg"), options);
		options.inSampleSize = calculateInSampleSize(options, scale, scale);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileLocation + (fileLocation.endsWith(".jpg") ? "" : ".jpg"), options);
	}

	/**
	 * Example with a 4000x3000 image and 500 for both sides: the halves are 1500 and 2000. Factor
	 * 1 passes, so it doubles to 2; 750 and 1000 pass, so it doubles to 4; at 4 the height half is
	 * 375, below 500, so 4 is returned. The decoded image is then 1000x750. An image no larger
	 * than the request gets 1.
	 */
	private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) >= reqHeight
	                && (halfWidth / inSampleSize) >= reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
	
	public Bitmap getIcon() {
		FileInputStream fis = null;
		try {
			// Opening the stream only tests that the file can be read. A missing file leaves fis
			// null and the method returns null, and a null location is caught as a
			// NullPointerException.
			fis = new FileInputStream(fileLocation+(fileLocation.endsWith(".jpg") ? "" : ".jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			return null;
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
		    // Keeps every sixteenth pixel before passing the bitmap, with 55 and 98, to
		    // getResizedBitmap, so only a small bitmap is decoded.
		    options.inSampleSize = 16;
			Bitmap img = BitmapFactory.decodeFile(fileLocation+(fileLocation.endsWith(".jpg") ? "" : ".jpg"), options);
			img = ActivityMethods.getResizedBitmap(img, 55, 98);
			return img;
		}
		return null;
	}	

	@Override
	public boolean equals(Object o) {
		// Identity is the database id alone; an image whose id is -1 (never saved) or 0 equals no
		// image.
		return o instanceof Image && getId() != -1 && getId() != 0 && getId() == ((Image) o).getId();
	}

	@Override
	public int hashCode() {
		// Folds the high and low 32 bits of id together, as Long.hashCode does; for example, id 5
		// gives 5.
		return (int) (id ^ (id >>> 32));
	}

	public void setCemeteryId(int id) {
		this.cemetery_id = id;
	}

	public int getCemeteryId() {
		return cemetery_id;
	}

	public void setDateTaken(Calendar date) {
		this.date_taken = date;
	}
	
	public Calendar getDateTaken(){
		return date_taken;
	}

	public void setCemeteryName(String name) {
		this.cemetery_name = name;
	}

	public void setLink_id(long link_id) {
		this.link_id = link_id;
	}
	
	public long getLink_id() {
		return link_id;
	}

	public int getMediaId() {
		return media_id;
	}

	public float getGpsAccuracy(){
		return gps_accuracy;
	}

	public void setMedia_src_thumb(String src) {
		media_src_thumb = src;
	}

	public void setUpdated_at(Calendar date) {
		updated_at = date;
	}

	public void setMediaId(int media_id) {
		this.media_id = media_id;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * setIsUploading and setUploading set the same in-memory flag.
	 */
	public void setIsUploading(boolean uploading) {
		isUploading = uploading;
	}
	
	@Override
	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean uploading) {
		isUploading = uploading;
	}

	public String getRecordId() {
		return record_id;
	}

	public void setRecordId(String recordId) {
		this.record_id = recordId;
	}
	
	/**
	 * Thrown by toJson when link_id still holds a local image id with no server media id behind
	 * it.
	 */
	public static class ParentNotUploadedYetException extends Exception{
	}

	public String getGraveId() {
		return grave_id;
	}

	public void setGraveId(String graveId) {
		this.grave_id = graveId;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public String getPurchaseId() {
		return purchase_id;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchase_id = purchaseId;
	}

	public String getImageType() {
		return image_type;
	}

	public void setImageType(String image_type) {
		this.image_type = image_type;
	}

	public void setRequestId(String requestId) {
		this.request_id = requestId;
	}

	public void setRekognitionLabel(String label) {
		this.rekognition_label = label;
	}

	public String getRekognitionLabel() {
		return rekognition_label;
	}

	public void setCollectionId(String collectionId) {
		this.collection_id = collectionId;
	}

	public String getCollectionId() {
		return this.collection_id;
	}

	public void setCollectionName(String collectionName) {
		this.collection_name = collectionName;
	}

	public String getCollectionName() {
		return this.collection_name;
	}

	public String getRequestId() {
		return request_id;
	}
	
	/**
	 * Builds the upload body, with numbers sent as strings. Optional ids are added only when set,
	 * and cemetery_id only when it is non-zero. A rekognition label also marks the photo as shared
	 * and approved by the user id from App, and md5 is computed over getFile's JPEG at call time.
	 */
	public JsonObject toJson(Context act) throws ParentNotUploadedYetException {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("lat", lat+"");
		jsonObj.addProperty("lon", lon+"");
		jsonObj.addProperty("image_type", this.getImageType());
		if (media_id != -1) {
			jsonObj.addProperty("media_id", media_id+"");
		}
		if (this.getPurchaseId() != null)
			jsonObj.addProperty("purchase_id", this.getPurchaseId());
		if (this.getRecordId() != null)
			jsonObj.addProperty("record_id", this.getRecordId());
		if (this.getGraveId() != null)
			jsonObj.addProperty("grave_id", this.getGraveId());
		if (this.getRequestId() != null)
			jsonObj.addProperty("photo_request_id", this.getRequestId());

		if (this.getCemeteryId() != 0)
			jsonObj.addProperty("cemetery_id", this.getCemeteryId()+"");

		if (rekognition_label != null) {
			jsonObj.addProperty("rekognition_label", rekognition_label);
			jsonObj.addProperty("is_shared", 1);
			jsonObj.addProperty("approved_by", App.app().getUserId_2());
		}

		if (this.getCollectionId() != null)
			jsonObj.addProperty("collection_id", collection_id);

		jsonObj.addProperty("gps_accuracy", gps_accuracy+"");
		jsonObj.addProperty("app_version", ActivityMethods.getAppVersionName(act));
		jsonObj.addProperty("os_name", "Android");
		jsonObj.addProperty("os_version", Build.VERSION.RELEASE);
		jsonObj.addProperty("device_model", Build.MODEL);
		jsonObj.addProperty("date_taken", ActivityMethods.calendarToString(getDateTaken()));
		jsonObj.addProperty("md5", MD5.calculateMD5(this.getFile()));
		// source is only the cached value, so getSourceFromDatabase must run first for source_id
		// to be sent.
		if (source != null) {
			jsonObj.addProperty("source_id", source.getSourceId());
		}
		// A small link_id is a local image id; it is replaced by that image's
		// media_id before being sent to the server.
		if(link_id>0){
			// A link_id below 1000000 is a local image id and is overwritten in this object with
			// that image's media_id. It keeps the local id if the linked image has no server id yet, so the
			// check below throws. Exactly 1000000 is neither replaced nor sent, so it also throws.
			if(link_id<1000000){ // local image id
				// Example: link_id 42 whose row has media_id 5000000 becomes 5000000 and is sent
				// as "5000000". If that row has media_id -1, link_id stays 42 and the exception
				// follows.
				long linkedMediaId = new Image(link_id, act).getMediaId();
				if(linkedMediaId>1000000)
					link_id = linkedMediaId;
			}
			if(link_id>1000000){ // i.e. we should have a media_id now
				jsonObj.addProperty("link_id", link_id+"");
			}else{
				throw new ParentNotUploadedYetException();
			}
		}else{
			// Having no link is sent as an empty string rather than omitted.
			jsonObj.addProperty("link_id", "");
		}
		return jsonObj;
	}

	@Override
	public Long getPercentUploaded() {
		return this.percentUploaded;
	}
	
	public void setPercentUploaded(Long percent) {
		this.percentUploaded = percent;
	}

	/**
	 * Refreshes the fields from the stored row. It returns false and changes nothing when the row
	 * is gone, and it still returns true when a column read failed and was only logged.
	 */
	public boolean reload(Context context) {
		SQLiteDatabase db = DatabaseMethods.getDatabase(context);
		Cursor c = db.query("images", null, "id=?", new String[]{""+id}, null,null, null);

		if(c.moveToFirst()){
			try {
				fileLocation = c.getString(c.getColumnIndex("fileLocation"));
				lat = c.getFloat(c.getColumnIndex("lat"));
				lon = c.getFloat(c.getColumnIndex("lon"));
				gps_accuracy = c.getFloat(c.getColumnIndex("gps_accuracy"));
				// Parsed with localStringToCalendar, as the constructors do for this column.
				date_taken = ActivityMethods.localStringToCalendar(c.getString(c.getColumnIndex("date_taken")));
				media_id = c.getInt(c.getColumnIndex("media_id"));
				cemetery_id =  c.getInt(c.getColumnIndex("cemetery_id"));
				uploaded = c.getInt(c.getColumnIndex("uploaded"))==1;
				media_src_thumb = c.getString(c.getColumnIndex("media_src_thumb"));
				updated_at = ActivityMethods.stringToCalendar(c.getString(c.getColumnIndex("updated_at")));
				cemetery_name =  c.getString(c.getColumnIndex("cemetery_name"));
				link_id = c.getLong(c.getColumnIndex("link_id"));
				record_id = c.getString(c.getColumnIndex("record_id"));
				grave_id = c.getString(c.getColumnIndex("grave_id"));
				purchase_id = c.getString(c.getColumnIndex("purchase_id"));
				request_id = c.getString(c.getColumnIndex("request_id"));
				image_type = c.getString(c.getColumnIndex("image_type"));
				collection_id = c.getString(c.getColumnIndex("collection_id"));
				collection_name = c.getString(c.getColumnIndex("collection_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			c.close();
			thisImage = this;
			return true;
		}else{
			c.close();
			return false;
		}
	}

	/**
	 * Wraps reload in a DoAsync work item whose result is reload's boolean, and hands callback to
	 * DoAsync.
	 */
	public void reloadAsync(final Context context, DoAsync.Callback callback){
		new DoAsync(new DoAsync.DoWork() {
			public boolean doWork() {
				return reload(context);
			}
		}, callback);
	}

	public Source getSource() {
		return this.source;
	}

	/**
	 * Re-reads the source on each call and stores it for getSource and toJson; below 0 it returns
	 * null and leaves the cache untouched.
	 */
	public Source getSourceFromDatabase() {
		if (source_id >= 0) {
			source = Source.getSource(source_id);
			return this.source;
		}
		return null;
	}

	/**
	 * Checks only that date_taken is known; location, file and ids are not checked.
	 */
	public boolean validImage() {
		return date_taken != null;
	}

	@Override
	public boolean fileExists() {
		// Uses the same ".jpg" rule as getFile, so it tests the file that getBitmap and getIcon
		// decode.
		String filePath = getFileLocation();

		if(!filePath.endsWith(".jpg"))
			filePath += ".jpg";

		File photo = new File(filePath);
		return photo.exists();
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSnippet() {
		return null;
	}

	@Override
	public double getLatitude() {
		return getLat();
	}

	@Override
	public double getLongitude() {
		return getLon();
	}

	@Override
	public LatLng getPosition() {
		// Widens the stored floats to doubles for the marker position.
		return new LatLng(getLat(), getLon());
	}
}
