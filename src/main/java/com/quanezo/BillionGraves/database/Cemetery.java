/*
 * Models a cemetery kept in the local cemeteries table, with constructors that read a row by row
 * id or by cemetery_id and a save that updates or inserts it. fromServerCemetery turns a server
 * cemetery into a local one. getClosestCemeteriesFromWeb saves server results in bulk, and
 * getClosestCemeteryFromWeb merges them with the local row's id and visited flag. The list helpers
 * reload every row through a constructor. getClosestCemeteries sorts them by distance from a
 * reference point held in static fields, which compareTo reads and caches in dist. Other methods
 * build list rows for the UI, a thumbnail address and an 82 by 82 icon from a local file.
 */
package com.quanezo.BillionGraves.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.CemeteryService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * This class contains all information about a BillionGrave's cemetery.
 */
public class Cemetery implements Comparable<Object>, Serializable {
    /**
     * Local row id; -1 marks an object not yet stored, which makes save take the insert path
     * instead of updating.
     */
    private long id;
    /**
     * Cemetery id shared with the server, and the key used by equals, hashCode and the joins with
     * images and videos.
     */
    private int cemetery_id;
    private String cemetery_country;
    private String cemetery_state;
    private String cemetery_city;
    private int num_images;
    private float lat;
    private float lon;
    private String cemetery_name;
    private String cemetery_county;
    /**
     * Distance from appLat, appLon; -1 means not yet computed, and compareTo fills it in on first
     * use.
     */
    private float dist = -1;
    /**
     * Path of a local image or video file, used by getIcon and, when cemetery_id is 0 or below, by
     * getThumbnail.
     */
    private String lastImageIcon = null;
    private Calendar lastDateTaken;
    /**
     * Reference point for compareTo, shared by all instances and set by getClosestCemeteries
     * before it sorts.
     */
    private static double appLat;
    private static double appLon;
    /**
     * getVisistedCemeteries selects the rows where this column is 1.
     */
    private int visited = 0;

    public Cemetery() {
        id = -1;
    }

    public Cemetery(int cem_id, Activity activity) {
        // Only -1 is handled: the name comes from a string resource, and num_images counts the
        // images whose cemetery_id is 0. Any other value leaves every field at its default, with
        // id 0.
        if(cem_id==-1){
            cemetery_name = activity.getString(R.string.not_in_a_cemetery);
            SQLiteDatabase mdb = DatabaseMethods.getDatabase(activity);
            Cursor im_cursor = mdb.query("images", null, "cemetery_id=?", new String[]{"0"}, null, null, null);
            num_images = im_cursor.getCount();
            im_cursor.close();
        }

    }
    /**
     * cemId false looks the row up by its row id; true looks it up by cemetery_id.
     */
    public Cemetery(long cem_id, Context context, boolean cemId){
        Cursor cursor;
        if(!cemId) {
            SQLiteDatabase db = DatabaseMethods.getDatabase(context);
            cursor =
                    db.query("cemeteries", null,
                            "id=?", new String[]{cem_id + ""},
                            null, null, null);
        }else{
            SQLiteDatabase db = DatabaseMethods.getDatabase(context);
            cursor =
                    db.query("cemeteries", null,
                            "cemetery_id=?", new String[]{cem_id + ""},
                            null, null, null);
        }
        // Reads the first matching row, so a match must exist; with an empty cursor the reads
        // below throw.
        cursor.moveToFirst();
        id = cursor.getLong(cursor.getColumnIndex("id"));
        cemetery_id = cursor.getInt(cursor.getColumnIndex("cemetery_id"));
        cemetery_country = cursor.getString(cursor.getColumnIndex("cemetery_country"));
        cemetery_state    = cursor.getString(cursor.getColumnIndex("cemetery_state"));
        cemetery_city = cursor.getString(cursor.getColumnIndex("cemetery_city"));
        num_images = cursor.getInt(cursor.getColumnIndex("num_images"));
        lat = cursor.getFloat(cursor.getColumnIndex("lat"));
        lon = cursor.getFloat(cursor.getColumnIndex("lon"));
        cemetery_name = cursor.getString(cursor.getColumnIndex("cemetery_name"));
        cemetery_county = cursor.getString(cursor.getColumnIndex("cemetery_county"));
        visited = cursor.getInt(cursor.getColumnIndex("visited"));
        cursor.close();
    }
    public Cemetery(Context context, int cemetery_id) {
        SQLiteDatabase db = DatabaseMethods.getDatabase(context);
        Cursor cursor =
                db.query("cemeteries", null,
                        "cemetery_id=?", new String[]{cemetery_id + ""},
                        null, null, null);

        // Fields are filled only when exactly one row matches. Zero or several matches leave id at
        // -1 and the other fields at their defaults, which callers can test.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("id"));
            this.cemetery_id = cursor.getInt(cursor.getColumnIndex("cemetery_id"));
            cemetery_country = cursor.getString(cursor.getColumnIndex("cemetery_country"));
            cemetery_state    = cursor.getString(cursor.getColumnIndex("cemetery_state"));
            cemetery_city = cursor.getString(cursor.getColumnIndex("cemetery_city"));
            num_images = cursor.getInt(cursor.getColumnIndex("num_images"));
            lat = cursor.getFloat(cursor.getColumnIndex("lat"));
            lon = cursor.getFloat(cursor.getColumnIndex("lon"));
            cemetery_name = cursor.getString(cursor.getColumnIndex("cemetery_name"));
            cemetery_county = cursor.getString(cursor.getColumnIndex("cemetery_county"));
            visited = cursor.getInt(cursor.getColumnIndex("visited"));
        }else{
            id = -1;
        }
        cursor.close();
    }

    public String getThumbnail() {
        // Example: cemetery_id 42 gives the API base followed by cemetery/42/thumbnail. Ids of 0
        // or less point to the local file in lastImageIcon.
        if(cemetery_id > 0) {
            return BaseService.getApiUrl() + String.format("cemetery/%d/thumbnail", cemetery_id);
        } else {
            return "file://" + getLastImageIcon();
        }
    }

    public static ArrayList<Cemetery> getAllCemeteriesWithImages(Context context) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("images, cemeteries");
        // The join, grouped by images.cemetery_id, yields one row per cemetery that has images
        // outside any collection.
        queryBuilder.appendWhere("images.cemetery_id = cemeteries.cemetery_id");
        String[] project = {
                "images.fileLocation",
                "images.date_taken",
                "cemeteries.*"
        };
        Cursor cursor = null;
        try{
            cursor = queryBuilder.query(DatabaseMethods.getDatabase(context),
                    project,"images.collection_id IS NULL",
                    null, "images.cemetery_id",
                    null, null);
            ArrayList<Cemetery> cemeteries = new ArrayList<>();
            for(int i = 0; i < cursor.getCount(); i++){
                Cemetery c;
                // move(1) from the start position, which is before the first row, lands on row 0,
                // so the loop visits each row once.
                cursor.move(1);
                // Each cemetery is reloaded by cemetery_id through the one-row constructor, which
                // sets id -1 when the table lacks a single match.
                c = new Cemetery(context,cursor.getInt(cursor.getColumnIndex("cemetery_id")));
                String fileLocation = cursor.getString(cursor.getColumnIndex("fileLocation"));
                // Example: a stored location ending in photo becomes photo.jpg, while one already
                // ending in .jpg is kept as it is.
                if (!fileLocation.endsWith(".jpg")){
                    fileLocation += ".jpg";
                }
                c.setLastImageIcon(fileLocation);
                c.setLastDateTaken(ActivityMethods.localStringToCalendar(cursor.getString(cursor.getColumnIndex("date_taken"))));
                cemeteries.add(c);
            }
            cursor.close();
            return cemeteries;

        }catch(Exception e){
            // Any failure, including a null file location, is printed, and the method returns null
            // instead of a list.
            System.out.println(e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Works like getAllCemeteriesWithImages but over videos: there is no collection filter, the
     * date comes from date_taken_start, and the suffix is .mp4.
     */
    public static ArrayList<Cemetery> getAllCemeteriesWithVideos(Context context){
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("videos, cemeteries");
        queryBuilder.appendWhere("videos.cemetery_id = cemeteries.cemetery_id");
        String[] project = {
                "videos.fileLocation",
                "videos.date_taken_start",
                "cemeteries.*"
        };
        Cursor cursor = null;
        try{
            cursor = queryBuilder.query(DatabaseMethods.getDatabase(context),
                    project,null,
                    null, "videos.cemetery_id",
                    null, null);
            ArrayList<Cemetery> cemeteries = new ArrayList<>();
            for(int i = 0; i < cursor.getCount(); i++){
                Cemetery c;
                cursor.move(1);
                c = new Cemetery(context,cursor.getInt(cursor.getColumnIndex("cemetery_id")));
                String fileLocation = cursor.getString(cursor.getColumnIndex("fileLocation"));
                if (!fileLocation.endsWith(".mp4")){
                    fileLocation += ".mp4";
                }
                c.setLastImageIcon(fileLocation);
                c.setLastDateTaken(ActivityMethods.localStringToCalendar(cursor.getString(cursor.getColumnIndex("date_taken_start"))));
                cemeteries.add(c);
            }
            cursor.close();
            return cemeteries;

        }catch(Exception e){
            System.out.println(e);
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Cemetery fromServerCemetery(com.quanezo.BillionGraves.models.Cemetery serverCemetery) {
        Cemetery cemetery = new Cemetery();

        // parseInt throws NumberFormatException when the server id is not a plain integer. id
        // stays -1, and num_images and visited stay 0.
        cemetery.cemetery_id = Integer.parseInt(serverCemetery.getCemeteryId());
        cemetery.cemetery_country = serverCemetery.getCemeteryCountry();
        cemetery.cemetery_state = serverCemetery.getCemeteryState();
        cemetery.cemetery_county = serverCemetery.getCemeteryCounty();
        cemetery.cemetery_city = serverCemetery.getCemeteryCity();
        cemetery.cemetery_name = serverCemetery.getCemeteryName();
        cemetery.lat = (float) serverCemetery.getLat();
        cemetery.lon = (float) serverCemetery.getLon();

        return cemetery;
    }

    public interface GetCemeteryCallback {
        void gotCemetery(Cemetery cemetery);
    }

    /**
     * Blocks until the server answers, so call it off the UI thread. The cemeteries are stored
     * locally, where getClosestCemeteries reads them.
     */
    public static void getClosestCemeteriesFromWeb(float lat, float lon, int count, Activity activity) {
        try {
            // The callback passed in does nothing, because get() waits for the result here. Each
            // cemetery is saved in turn, so a failure partway keeps the ones saved before it.
            List<com.quanezo.BillionGraves.models.Cemetery> list = CemeteryService.nearestCemeteries(lat, lon, count, (e, r) -> {}, activity, null).get().getResult();
            for (com.quanezo.BillionGraves.models.Cemetery c : list) {
                fromServerCemetery(c).save(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback gets the nearest cemetery, or null when there is none or the call fails.
     */
    public static void getClosestCemeteryFromWeb(float lat, float lon, Activity activity, GetCemeteryCallback callback) {
        // Loads the local row by the server's cemetery_id and merges the server fields into it. If
        // no single local row exists, the result has id -1 and visited 0, so saving it would
        // insert a row.
        CemeteryService.nearestCemeteries(lat, lon, 1, (e, list) -> callback.gotCemetery(
                e != null || list == null || list.isEmpty() ? null : new Cemetery(activity, Integer.parseInt(list.get(0).getCemeteryId())).merge(fromServerCemetery(list.get(0)))),
                activity, null);
    }

    // Keeps the local row's id and visited flag and takes the server's fields.
    private Cemetery merge(Cemetery server) {
        // The server object is changed in place and returned, so the caller gets that object
        // rather than this one.
        server.id = id;
        server.visited = visited;
        return server;
    }

    public static ArrayList<Cemetery> getClosestCemeteries(float lat, float lon, Activity activity) {
        appLat = lat;
        appLon = lon;
        ArrayList<Cemetery> list = getLocalCemeteries(null, activity);
        // Sorting uses compareTo, which needs appLat and appLon set first. The objects are freshly
        // loaded, so each dist starts at -1 and is computed for this point.
        Collections.sort(list);
        return list;
    }

    public static ArrayList<Cemetery> getAllCemeteries(Activity activity) {
        return getLocalCemeteries(null, activity);
    }

    public static ArrayList<Cemetery> getVisistedCemeteries(Activity activity) {
        return getLocalCemeteries("visited=1", activity);
    }

    private static ArrayList<Cemetery> getLocalCemeteries(String where, Context context) {
        // Only ids are selected, ordered by name, and each row is then reloaded whole by id, one
        // query per cemetery. A null where selects every row.
        Cursor cursor = DatabaseMethods.getDatabase(context).query("cemeteries", new String[]{"id"}, where, null, null, null, "cemetery_name");
        ArrayList<Cemetery> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new Cemetery(cursor.getLong(0), context, false));
        }
        cursor.close();
        return list;
    }

    public View getCemeteriesItem(Activity activity) {
        return getCemeteriesItem(activity, 0);
    }

    /**
     * A row with the name and place; closest 1 marks the row as the nearest cemetery.
     */
    public View getCemeteriesItem(Activity activity, int closest) {
        View view = activity.getLayoutInflater().inflate(R.layout.cemetery_item, null);
        ((TextView) view.findViewById(R.id.cemeteryName)).setText(cemetery_name);
        ((TextView) view.findViewById(R.id.cemetery_place)).setText(getPlace());
        view.findViewById(R.id.check_mark).setVisibility(closest == 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    public View getCemeteriesItemNearby(Activity activity) {
        View view = getCemeteriesItem(activity);
        // dist is 0 or more only after compareTo or setDist has set it. Example: dist 2.345 with
        // place X, Y shows 2.3 mi, X, Y.
        if (dist >= 0) {
            ((TextView) view.findViewById(R.id.cemetery_place)).setText(String.format("%.1f mi, %s", dist, getPlace()));
        }
        return view;
    }

    public View getCemeteriesVisitedItem(Activity activity) {
        View view = getCemeteriesItem(activity);
        ((TextView) view.findViewById(R.id.cemetery_place)).setText(Image.getImagesInCemeteryCount(cemetery_id, activity) + " " + activity.getString(R.string.images));
        return view;
    }

    private String getPlace() {
        StringBuilder place = new StringBuilder();
        // The parts join in this order with ", " between them, skipping null or empty ones.
        // Example: city A, county null, state B and country C give A, B, C.
        for (String part : new String[]{cemetery_city, cemetery_county, cemetery_state, cemetery_country}) {
            if (part != null && !part.isEmpty()) {
                place.append(place.length() > 0 ? ", " : "").append(part);
            }
        }
        return place.toString();
    }

    public long save(Context context){
        ContentValues cv = new ContentValues();
        cv.put("cemetery_id", cemetery_id);
        cv.put("cemetery_country", cemetery_country);
        cv.put("cemetery_state", cemetery_state);
        cv.put("cemetery_city", cemetery_city);
        cv.put("cemetery_name", cemetery_name);
        cv.put("lat", lat);
        cv.put("lon", lon);
        cv.put("num_images", num_images);
        cv.put("cemetery_county", cemetery_county);
        cv.put("visited", visited);
        long returned;
        // A stored object updates its row by id and returns the number of rows changed. An unsaved
        // one takes the insert path, which returns the result of insertWithOnConflict instead.
        if (id != -1) {
            String[] whereArgs = new String[]{id + ""};
            returned = DatabaseMethods.getDatabase(context).update("cemeteries", cv,
                    "id=?", whereArgs);
        }else {
            // Refreshes any existing row with the same cemetery_id first; a zero visited flag or
            // image count keeps the row's own. The insert that follows
            // uses CONFLICT_IGNORE, so it adds a row only when the constraints allow one.
            ContentValues refresh = new ContentValues(cv);
            if (visited == 0)
                refresh.remove("visited");
            if (num_images == 0)
                refresh.remove("num_images");
            DatabaseMethods.getDatabase(context).update("cemeteries", refresh,
                    "cemetery_id=?", new String[]{cemetery_id + ""});
            returned = DatabaseMethods.getDatabase(context).insertWithOnConflict("cemeteries", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return returned;
    }

    public Bitmap getIcon(){
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try
        {
           String fn = lastImageIcon;
           // A null lastImageIcon makes FileInputStream throw NullPointerException, which is
           // answered below with null; a missing file is printed and also gives null.
           fis = new FileInputStream(fn);
        }
        catch (FileNotFoundException e)
        {
           e.printStackTrace();
        }
        catch (NullPointerException e)
        {
           return null;
        }
        if (fis != null)
        {
           BitmapFactory.Options options = new BitmapFactory.Options();
           // Decodes at one eighth of the width and height, which keeps the decoded bitmap small,
           // then scales it to 82 by 82.
           options.inSampleSize = 8;
           bitmap = BitmapFactory.decodeStream(fis, null, options);
           try {
               fis.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
           bitmap = ActivityMethods.getResizedBitmap(bitmap, 82, 82);
        }
        return bitmap;
    }

    public void setCemetery_name(String name) {
        cemetery_name = name;
    }
    public String getCemetery_name() {
        return cemetery_name;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }
    public float getLon() {
        return lon;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }
    public float getLat() {
        return lat;
    }

    public void setNum_images(int count) {
        num_images = count;
    }
    public int getNum_images() {
        return num_images;
    }

    public void setCemetery_city(String city) {
        cemetery_city = city;
    }
    public String getCemetery_city() {
        return cemetery_city;
    }

    public void setCemetery_state(String state){
        cemetery_state = state;
    }
    public String getCemetery_state(){
        return cemetery_state;
    }

    public void setCemetery_country(String country) {
        cemetery_country = country;
    }
    public String getCemetery_country() {
        return cemetery_country;
    }

    public void setCemetery_id(int id) {
        cemetery_id = id;
    }
    public int getCemetery_id() {
        return cemetery_id;
    }

    public void setCemetery_county(String county){
        cemetery_county = county;
    }
    public String getCemetery_county(){
        return cemetery_county;
    }
    public void setDist(float dist){
        this.dist = dist;
    }
    public float getDist(){
        return dist;
    }

    @Override
    public int compareTo(Object another) {

        // Any object that is not a Cemetery sorts after this one.
        if (!(another instanceof Cemetery)){
            return -1;
        }
        Cemetery cemetery=(Cemetery) another;



        // This object's distance is computed once and then cached, while the other's is recomputed
        // and stored on every comparison.
        if (dist==-1){
            dist=(float) ActivityMethods.distance(appLat, appLon,this.getLat(),this.getLon());
        }

        cemetery.setDist((float) ActivityMethods.distance(appLat, appLon,cemetery.getLat(),cemetery.getLon()));

        if (dist>cemetery.getDist()){
            return 1;
        }
        if (dist<cemetery.getDist()){
            return -1;
        }
        // At equal distance, the names decide the order; only a matching name gives 0.
        if(this.cemetery_name.equals(cemetery.getCemetery_name())){
            return 0;
        }
        return this.cemetery_name.compareTo(cemetery.getCemetery_name());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Cemetery))  {
            return false;
        }

        // Equality uses only cemetery_id, so an unsaved server copy equals the local row with the
        // same id. Example: two objects with cemetery_id 7 are equal whatever their row ids.
        return ((Cemetery)o).cemetery_id == cemetery_id;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of cemetery_id, so objects that are equal get equal hashes.
        return (cemetery_id + "").hashCode();
    }

    public void setLastImageIcon(String lastImageIcon){
        this.lastImageIcon=lastImageIcon;
    }

    public String getLastImageIcon(){
        return this.lastImageIcon;
    }

    public void setLastDateTaken(Calendar lastDateTaken) {
        this.lastDateTaken = lastDateTaken;
    }
    public Calendar getLastDateTaken(){
        return this.lastDateTaken;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }
    public int getVisited() {
        return visited;
    }
}
