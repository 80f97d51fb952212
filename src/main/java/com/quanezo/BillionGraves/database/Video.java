/*
 * Keeps the record of one recorded video: its file path, timing, cemetery, GPS fixes and upload
 * locations, mirrored to and from a row of the local "videos" table. Rows are read into fields by
 * setFieledsWithCursor and written back by save, with the GPS list stored as a Gson JSON string.
 * The static query helpers turn cursors into lists of Video objects. SaveVideo saves a video off
 * the main thread and may then delete it. UploadVideo puts the video file and a JSON metadata
 * file, built from the nested descriptor classes, into S3 storage and reports progress and the
 * result to a listener.
 */
package com.quanezo.BillionGraves.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.Settings;
import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.models.GpsVideoLock;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.util.CalendarUtils;
import com.quanezo.BillionGraves.util.DoAsync;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class can be used to access and control videos that are taken.
 * Since the video files aren't stored in the database, this class retains the file path.
 */
@SuppressWarnings({"unused", "RedundantPlatformImports"})
public class Video implements Serializable, DisplayImage {
    // Local row id; -1 means the video has never been inserted, which makes save insert instead of
    // update.
    private long _id = -1; //db id
    private int video_id = -1; //returned after uploaded
    private String cemetery_name; //cemetery name
    private String cemetery_id; //cemetery id in BG system
    private boolean uploaded;
    private int sdCardId; //the id for the sdcard
    private boolean isBackedUpOnSdCard;
    private Calendar date_taken_start;
    private Calendar date_taken_end;
    private float duration;
    private String fileLocation;
    // Stored in the "gps" column as a JSON array and parsed back with a TypeToken for
    // List<GpsVideoLock>.
    private List<GpsVideoLock> gps;
    private String video_src;
    private String meta_src;
    private String archive_src;
    // These three flags are in-memory only; save does not write them to the table.
    private boolean uploading = false;
    private boolean deleted = false;
    private Long percentUploaded = null;


    /**
     * Initialize a video from the android database
     * @param id the id of the video
     * @param context the context
     */
    public Video(long id, Context context) {
        // The id is passed as a string selection argument; when no row matches, the fields keep
        // their defaults.
        @SuppressLint("Recycle") Cursor cursor = DatabaseMethods.getDatabase(context).query("videos", null, "id=?", new String[]{id + ""}, null, null, null);
        if (cursor.moveToFirst()) {
            try {
                setFieledsWithCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        // Set even when no row was found, so a later save updates by this id rather than
        // inserting.
        this._id = id;
    }

    /**
     * Initialize from a cursor
     * @param c the video cursor
     */
    public Video(Cursor c){
        // The caller must have moved the cursor onto the wanted row; this constructor reads that
        // row only and leaves the cursor open.
        setFieledsWithCursor(c);
        this._id = c.getLong(c.getColumnIndex("id"));
    }

    /**
     * Create a new video
     * @param filePath the video file path
     * @param duration the duration of the video
     * @param dateTakenStart the date the video started
     * @param dateTakenEnd the date the video stopped
     * @param cemetery the cemetery (can be null)
     */
    public Video(String filePath, float duration, Calendar dateTakenStart, Calendar dateTakenEnd, com.quanezo.BillionGraves.models.Cemetery cemetery, List<GpsVideoLock> gps) {
        this.fileLocation = filePath;
        this.duration = duration;
        this.date_taken_start = dateTakenStart;
        this.date_taken_end = dateTakenEnd;
        // With no cemetery the name falls back to a label and the id to "0", which
        // getCemeteryIdAsInt reads as 0.
        this.cemetery_name = cemetery == null ? "Undefined Cemetery" : cemetery.getCemeteryName();
        this.cemetery_id = cemetery == null ? "0" : cemetery.getCemeteryId();
        this.gps = gps;
    }

    // Re-reads this video's row by _id and returns true whenever a row exists, even if parsing its
    // columns failed partway.
    public boolean reload(Context context) {
        @SuppressLint("Recycle") Cursor cursor = DatabaseMethods.getDatabase(context).query("videos", null, "id=?", new String[]{_id + ""}, null, null, null);
        boolean  success = false;
        if (cursor.moveToFirst()) {
            try {
                setFieledsWithCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            success = true;
        }
        cursor.close();
        return success;
    }

    // Hands reload to DoAsync together with the callback, so the database read is not done inline
    // by the caller.
    public void reloadAsync(Context context, DoAsync.Callback callback){
        //noinspection CodeBlock2Expr
        new DoAsync(() -> reload(context), callback);
    }

    // Copies each column into its field in order; an exception partway is printed and swallowed,
    // leaving earlier fields updated and later ones at their previous values.
    private void setFieledsWithCursor(Cursor cursor) {
        try {
            this.fileLocation = cursor.getString(cursor.getColumnIndex("fileLocation"));
            this.duration = cursor.getFloat(cursor.getColumnIndex("duration"));
            this.date_taken_start     = ActivityMethods.localStringToCalendar(cursor.getString(cursor.getColumnIndex("date_taken_start")));
            this.date_taken_end   = ActivityMethods.localStringToCalendar(cursor.getString(cursor.getColumnIndex("date_taken_end")));
            this.video_id              = cursor.getInt(cursor.getColumnIndex("video_id"));
            this.cemetery_id           = cursor.getString(cursor.getColumnIndex("cemetery_id"));
            // Booleans are stored as integers, so only 1 counts as true.
            this.uploaded              = cursor.getInt(cursor.getColumnIndex("uploaded")) == 1;
            this.cemetery_name         = cursor.getString(cursor.getColumnIndex("cemetery_name"));
            this.video_src             = cursor.getString(cursor.getColumnIndex("video_src"));
            this.meta_src              = cursor.getString(cursor.getColumnIndex("meta_src"));
            this.archive_src           = cursor.getString(cursor.getColumnIndex("archive_src"));
            this.sdCardId              = cursor.getInt(cursor.getColumnIndex("sd_card_id"));
            this.isBackedUpOnSdCard    = cursor.getInt(cursor.getColumnIndex("is_backed_up_on_sd_card")) == 1;
            //noinspection UnstableApiUsage
            this.gps                   = BaseService.getGson().fromJson(cursor.getString(cursor.getColumnIndex("gps")), new TypeToken<List<GpsVideoLock>>(){}.getType());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Save this video to the android database
     * @param context context
     * @return number of rows updated, or the new row id when inserted
     */
    public long save(Context context) {

        // Mirrors the column names read in setFieledsWithCursor, so both must change together when
        // a column is added.
        ContentValues values = new ContentValues();
        values.put("video_id",                this.video_id);
        values.put("cemetery_id",             this.cemetery_id);
        values.put("cemetery_name",           this.cemetery_name);
        values.put("duration",                this.duration);
        values.put("date_taken_start",        ActivityMethods.calendarToLocalString(this.date_taken_start));
        values.put("date_taken_end",          ActivityMethods.calendarToLocalString(this.date_taken_end));
        values.put("fileLocation",            this.fileLocation);
        // ContentValues stores the booleans as 1 or 0, matching the "== 1" check on read.
        values.put("uploaded",                this.uploaded);
        values.put("video_src",               this.video_src);
        values.put("meta_src",                this.meta_src);
        values.put("archive_src",             this.archive_src);
        values.put("sd_card_id",              this.sdCardId);
        values.put("is_backed_up_on_sd_card", this.isBackedUpOnSdCard);
        values.put("gps",                     BaseService.getGson().toJson(this.gps));

        // A known id means an update, whose return value is the count of rows changed.
        if (_id != -1) {
            return DatabaseMethods.getDatabase(context).update("videos", values, "id=?", new String[]{_id + ""});
        }
        else {
            // SQLiteDatabase.insert returns -1 on failure, so _id stays -1 and the next save tries
            // to insert again.
            this._id = DatabaseMethods.getDatabase(context).insert("videos", null, values);
            return _id;
        }
    }

    // Loads every row of the table, in the order the database returns them, as Video objects.
    public static List<Video> getAllVideos(Context context) {
        @SuppressLint("Recycle") Cursor c = DatabaseMethods.getDatabase(context).query("videos", null, null, null, null, null, null);
        List<Video> videos = new ArrayList<>();
        // The cursor starts before the first row, so each move(1) lands on row i before it is
        // read.
        for(int i=0;i<c.getCount();i++){
            c.move(1);
            videos.add(new Video(c));
        }
        c.close();
        return videos;
    }

    /**
     * List of videos that havent been uploaded
     * @param context context
     * @return list of videos
     */
    public static List<Video> getUnUploadedVideos(Context context){
        //get all videos that havent been uploaded
        @SuppressLint("Recycle") Cursor c = DatabaseMethods.getDatabase(context).query("videos", null, "uploaded=0", null, null, null, null);
        List<Video> videos = new ArrayList<>();
        // Same cursor walk as getAllVideos, limited to rows whose uploaded column is 0.
        for(int i=0;i<c.getCount();i++){
            c.move(1);
            videos.add(new Video(c));
        }
        c.close();
        return videos;
    }

    /**
     * Get a list of videos the havent been uploaded from a specific cemetery
     * @param cemeteryId the cemetery id
     * @param context context
     * @return list of videos
     */
    public static List<Video> getUnUploadedVideosInCemetery(String cemeteryId, Context context){
        //get all videos that havent been uploaded for a cemetery
        @SuppressLint("Recycle") Cursor c = DatabaseMethods.getDatabase(context).query("videos", null, "uploaded=0 AND cemetery_id=?" , new String[]{cemeteryId + ""}, null, null, null);
        List<Video> videos = new ArrayList<>();
        // The cemetery id is bound as a string argument next to the uploaded=0 filter.
        for(int i=0;i<c.getCount();i++){
            c.move(1);
            videos.add(new Video(c));
        }
        c.close();
        return videos;
    }

    /**
     * get the # of videos saved for the cemetery
     * @param cemeteryId the cemetery id
     * @param context the context
     * @return the number of videos in the cemetery
     */
    public static int getVideosInCemeteryCount(int cemeteryId, Context context) {
        // Counts matching rows from the cursor, with the int id turned into a string argument.
        Cursor c = DatabaseMethods.getDatabase(context).query("videos", null, "cemetery_id=?", new String[]{cemeteryId + ""}, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Override
    public boolean isUploading(){
        return uploading;
    }

    public void setIsUploading(boolean isUploading){
        this.uploading = isUploading;
    }

    public long getId() {
        return _id;
    }

    public int getVideoId() {
        return video_id;
    }

    public void setVideoId(int videoId) {
        this.video_id = videoId;
    }

    public String getCemeteryName() {
        return cemetery_name;
    }

    public void setCemeteryName(String cemeteryName) {
        this.cemetery_name = cemeteryName;
    }

    public String getCemeteryId() {
        return cemetery_id;
    }

    // A null id gives 0; a non-numeric id makes Integer.parseInt throw NumberFormatException.
    public int getCemeteryIdAsInt() {
        return getCemeteryId() == null ? 0 : Integer.parseInt(getCemeteryId());
    }

    public void setCemeteryId(String cemeteryId) {
        this.cemetery_id = cemeteryId;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public String getFilePath() {
        return "file://" + getFileLocation();
    }

    @Override
    public String getThumbnailPath() {
        return getFilePath();
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    public Long getPercentUploaded() {
        return percentUploaded;
    }

    public void setPercentUploaded(Long percentUploaded) {
        this.percentUploaded = percentUploaded;
    }

    @Override
    public String getDateTaken(boolean abbreviated, Context context) {
        // Uses the end time, not the start, as the displayed date; without it the result is null.
        if(date_taken_end == null) return null;
        return CalendarUtils.humanReadableString(this.date_taken_end, abbreviated, context);
    }

    @Override
    public void delete(Context context) {
        try {
            // Strips the scheme that getFilePath added to get back a plain filesystem path.
            File deleteFile = new File(getFilePath().replace("file://", ""));
            if(!deleteFile.delete()) {
                // When the direct delete fails, tries an app-private file with the same name
                // instead.
                boolean deleted=App.app().deleteFile(deleteFile.getName());
                if(deleted){
                    Log.d("Te","Test");
                }
            }
            // The row is removed even when neither file delete succeeded; the deleted flag is set
            // only if a row was actually removed.
            int rows = DatabaseMethods.getDatabase(App.app()).delete("videos", "id=?", new String[]{_id+""});
            if(rows > 0)
                deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setUploaded(boolean isUploaded){
        this.uploaded = isUploaded;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public Calendar getDateTakenStart() {
        return date_taken_start;
    }

    public void setDateTakenStart(Calendar dateTakenStart) {
        this.date_taken_start = dateTakenStart;
    }

    public Calendar getDateTakenEnd() {
        return date_taken_end;
    }

    public void setDateTakenEnd(Calendar dateTakenEnd) {
        this.date_taken_end = dateTakenEnd;
    }

    public List<GpsVideoLock> getGps() {
        return gps;
    }

    /**
     * Get map of points taken for the video
     * @return map of points
     */
    public List<LatLng> getGpsLatLng() {
        // Keeps the order of the gps list, one LatLng per fix.
        List<LatLng> latLngList = new ArrayList<>();
        for(GpsVideoLock gpsVideoLock : gps)
            latLngList.add(new LatLng(gpsVideoLock.getLat(), gpsVideoLock.getLon()));
        return latLngList;
    }

    public void setGps(List<GpsVideoLock> gps) {
        this.gps = gps;
    }

    public String getGpsAsString(){
        return BaseService.getGson().toJson(gps);
    }

    public String getFileName() {
        // Takes the text after the last slash, so "/sdcard/v/a.mp4" gives "a.mp4"; a path with no
        // slash is returned whole, since lastIndexOf gives -1 and the substring then starts at 0.
        return getFileLocation().substring(getFileLocation().lastIndexOf("/")+1);
    }

    public File getFile() {
        // Handles a location stored either as a file URI or as a bare path.
        if(getFileLocation().startsWith("file://"))
            return new File(Uri.parse(getFileLocation()).getPath());
        else
            return new File(getFileLocation());
    }

    public String getJsonData() {
        // Builds the same metadata JSON that getJsonFile writes to disk.
        return BaseService.getGson().toJson(new VideoToJson(this));
    }

    public File getJsonFile(Context context) throws IOException {
        // The name is the prefix; with a null suffix the file gets ".tmp", and the caller owns
        // deleting it.
        File fTemp = File.createTempFile("temp_json.json", null, context.getCacheDir());
        BufferedWriter bw = new BufferedWriter(new FileWriter(fTemp));
        bw.write(BaseService.getGson().toJson(new VideoToJson(this)));
        bw.close();
        return fTemp;
    }

    // Returns the last fix in the list, or null when there are none.
    public GpsVideoLock getGpsVideoLock() {
        if(gps == null) return null;
        if(gps.size() == 0)
            return null;
        else
            return gps.get(gps.size() - 1);
    }

    public float getAccuracy() {
        // Falls back to 0 when there is no fix; getLon and getLat below do the same.
        return getGpsVideoLock() == null ? 0 : getGpsVideoLock().getAccuracy();
    }

    public double getLon() {
        return getGpsVideoLock() == null ? 0 : getGpsVideoLock().getLon();
    }

    public double getLat() {
        return getGpsVideoLock() == null ? 0 : getGpsVideoLock().getLat();
    }

    public String getVideo_src() {
        return video_src;
    }

    public String getMeta_src() {
        return meta_src;
    }

    public String getArchive_src() {
        return archive_src;
    }

    // URI.create throws IllegalArgumentException on bad syntax and NullPointerException when
    // archive_src is null.
    public URI getArchiveURL() throws MalformedURLException {
        return URI.create(archive_src);
    }

    public String getArchivePath() throws MalformedURLException {
        String s = getArchiveURL().getPath();
        if(s != null && s.startsWith("/"))
            return s.substring(1);
        return s;
    }

    public URI getMetaURL() throws MalformedURLException {
        return URI.create(meta_src);
    }

    public String getMetaPath() throws MalformedURLException {
        // Same slash trimming as getArchivePath, applied to meta_src.
        String s = getMetaURL().getPath();
        if(s != null && s.startsWith("/"))
            return s.substring(1);
        return s;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public void setMeta_src(String meta_src) {
        this.meta_src = meta_src;
    }

    public void setArchive_src(String archive_src) {
        this.archive_src = archive_src;
    }

    public boolean isSavedToWeb() {
        // True only after the server has assigned a positive id and a source URL; the default id
        // of -1 fails this.
        return getVideoId() > 0 && getVideo_src() != null;
    }

    @Override
    public boolean fileExists() {
        return getFile().exists();
    }

    // Saves a video on a background thread, then reports it on the main thread through the
    // listener.
    public static class SaveVideo extends AsyncTask<Video, Void, Video> {

        public interface SaveVideoListener {
            void finishedSavingVideo(Video video);
        }

        private final SaveVideoListener cb;

        public SaveVideo(SaveVideoListener cb) {
            this.cb = cb;
        }

        @Override
        protected Video doInBackground(Video... images) {
            // Without an argument there is nothing to save, and null is passed to the listener.
            if(images == null || images.length == 0)
                return null;
            Video video = images[0];

            video.save(App.app());

            // With the setting on, delete removes both the file and the row that save has just
            // written.
            if(Settings.getDeleteAfterUpload(App.app()))
                video.delete(App.app());

            return video;
        }


        @Override
        protected void onPostExecute(Video s) {
            super.onPostExecute(s);
            // The listener must be non-null, since it is called without a check.
            cb.finishedSavingVideo(s);
        }
    }

    // Uploads the archive video and then its metadata file, publishing progress as a single
    // percentage across both steps.
    public static class UploadVideo extends AsyncTask<Void, Float, Video> {
        /**
         * Shared by the progress callbacks of both requests; reset between them.
         */
        private Long totalTransfered =0L;
        private float videoSize = 0;
        private Exception ex;

        public interface UploadVideoListener {
            void progress(Video video, float percent);
            void errorUploadingVideo(Exception ex);
            void finishedUploadingVideo(Video video);
        }

        private final UploadVideoListener listener;
        private final Video video;

        public UploadVideo(Video video, UploadVideoListener listener) {
            this.listener = listener;
            this.video = video;
        }

        @Override
        protected Video doInBackground(Void... voids) {
                // The file length is the denominator for the first request's progress.
                videoSize = video.getFile().length();
                try {
                    AmazonS3Client s3 = new AmazonS3Client(App.app().getCredentialsProvider());
                    // The object key is the path from getArchivePath(). The video itself goes to the
                    // deep archive storage class.
                    PutObjectRequest request = new PutObjectRequest("bg-video-archive", video.getArchivePath(), video.getFile())
                            .withStorageClass("DEEP_ARCHIVE")
                            .withGeneralProgressListener(progressEvent -> {
                                totalTransfered += progressEvent.getBytesTransferred();
                                // Maps the video transfer into the 33 to 66 band; halfway through,
                                // 0.5 * 33 + 33 = 49.5.
                                publishProgress(((float)totalTransfered / videoSize) * 33 + 33);
                            });
                    s3.putObject(request);
                    // Resets the counter so the metadata transfer is measured from zero.
                    totalTransfered = 0L;
                    File tmpFile = video.getJsonFile(App.app());
                    try {
                    // Reuses videoSize as the JSON file's length for the second band.
                    videoSize = tmpFile.length();
                    request = new PutObjectRequest("bg-video-archive", video.getMetaPath(), tmpFile)
                            .withStorageClass(StorageClass.StandardInfrequentAccess)
                            .withGeneralProgressListener(progressEvent -> {
                                totalTransfered += progressEvent.getBytesTransferred();
                                // Maps the metadata transfer into the 67 to 100 band; a full
                                // transfer gives 1 * 33 + 67 = 100.
                                publishProgress(((float)totalTransfered / videoSize) * 33 + 67);
                            });
                    // Runs only if the video upload succeeded, since any exception above skips to
                    // the catch.
                    s3.putObject(request);
                    } finally {
                        //noinspection ResultOfMethodCallIgnored
                        tmpFile.delete();
                    }
                }catch(Exception ex){
                    // The exception is kept and reported later in onPostExecute, on the main
                    // thread.
                    this.ex = ex;
                }

            // The video is returned whether or not the upload failed; ex decides which listener
            // call follows.
            return video;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage passed to publishProgress by the transfer callbacks.
            listener.progress(video,values[0]);
        }

        @Override
        protected void onPostExecute(Video s) {
            super.onPostExecute(s);
            // Exactly one of the two result callbacks fires.
            if(ex != null)
                listener.errorUploadingVideo(ex);
            else
                listener.finishedUploadingVideo(s);
        }
    }

    @SuppressWarnings("unused") //used to convert to json for write in media file
    public static class VideoToJson implements Serializable {
        public DeviceDescriptor device = new DeviceDescriptor();
        public UserDescriptor user = new UserDescriptor();
        public VideoDescriptor video;
        public List<GpsVideoLock> geotags;

        public VideoToJson(Video video) {
            // Holds the same list object as the video, so later changes to that list appear in the
            // JSON.
            this.geotags = video.gps;
            this.video   = new VideoDescriptor(video);
        }
    }
    @SuppressWarnings("unused") //used to convert to json for write in media file
    private static class DeviceDescriptor implements Serializable {
        /**
         * Field initializers run when VideoToJson is built, so each JSON reflects the device at
         * that moment.
         */
        public String app_version  = ActivityMethods.getAppVersionName(App.app());
        public String device_model = Build.MODEL;
        public String os_version   = Build.VERSION.RELEASE;
        public String os_name      = "Android";
    }
    @SuppressWarnings("unused") //used to convert to json for write in media file
    private static class UserDescriptor {
        /**
         * Read from the app and settings each time a descriptor is created.
         */
        public String user_id    = App.app().getUserId_2();
        public String users_email  = ActivityMethods.getEmail(App.app());
    }
    @SuppressWarnings("unused") //used to convert to json for write in media file
    private static class VideoDescriptor{
        public String image_type = "headstone";
        public String cemetery_id;
        public String date_taken;
        public String date_taken_start;
        public String date_taken_end;
        public String bucket = "bg.video";
        public String filename;
        public String mimeType;
        public float duration;
        public double lat;
        public double lon;
        public double gps_accuracy;
        public String endpoint = "https://media.example";

        public VideoDescriptor(Video v) {
            cemetery_id = v.cemetery_id;
            // date_taken and date_taken_start carry the same start time.
            date_taken = date_taken_start = ActivityMethods.calendarToLocalString(v.getDateTakenStart());
            date_taken_end = ActivityMethods.calendarToLocalString(v.getDateTakenEnd());
            mimeType = v.getMimeType();
            filename = v.getFileName();
            duration = v.getDuration();
            lat = v.getLat();
            lon = v.getLon();
            // Location and accuracy come from the last GPS fix, or 0 when there is none.
            gps_accuracy = v.getAccuracy();
        }
    }

    // Always reports MP4, whatever the file actually holds.
    public String getMimeType(){
        return "video/mp4";
    }

}
