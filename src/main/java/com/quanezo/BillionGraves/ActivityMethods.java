package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.util.PersistenceUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: stored values (the same preferences as PersistenceUtils),
 * the logged-in user, dates, GPS checks, dialogs and the older web calls.
 */
public class ActivityMethods {

	private static final String PASSWORD = "users_pw";
	private static final String FACEBOOK_LOGIN = "facebook_login";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String LOCAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getValue(String key, String defaultValue, Context c) {
		return PersistenceUtils.get(key, defaultValue, c);
	}

	public static int getValue(String key, int defaultValue, Context c) {
		return PersistenceUtils.get(key, defaultValue, c);
	}

	public static boolean getValue(String key, boolean defaultValue, Context c) {
		return PersistenceUtils.get(key, defaultValue, c);
	}

	public static void setValue(String key, String value, Context c) {
		PersistenceUtils.set(key, value, c);
	}

	public static void setValue(String key, int value, Context c) {
		PersistenceUtils.set(key, value, c);
	}

	public static void setValue(String key, boolean value, Context c) {
		PersistenceUtils.set(key, value, c);
	}

	// User

	public static String getEmail(Context c) {
		return getValue("user_email", "", c);
	}

	public static String getPassword(Context c) {
		return getValue(PASSWORD, "", c);
	}

	public static void setPassword(String password, Context c) {
		setValue(PASSWORD, password, c);
	}

	public static void setIsFacebookLogin(boolean facebook, Context c) {
		setValue(FACEBOOK_LOGIN, facebook, c);
	}

	/**
	 * Stores the account and points the services' JWT at the user, so later calls carry the id.
	 */
	public static void saveUserData(int userId, String userName, String email, String password, String verified, Context c) {
		setValue("user_id", userId, c);
		setValue("user_name", userName, c);
		setValue("user_email", email, c);
		setPassword(password, c);
		setValue("verified", verified, c);
		setValue("logged_in", true, c);
		BaseService.setUserId(userId + "");
	}

	public static void logout(Context c) {
		for (String key : new String[]{"user_id", "user_name", "user_email", PASSWORD, "verified", "logged_in", FACEBOOK_LOGIN,
				"users_avatar", "images_transcribed", "cemeteries_visited", "images_uploaded", "helped_count", "referrer"}) {
			PersistenceUtils.unset(key, c);
		}
		BaseService.setUserId(null);
	}

	private static void saveCounts(JsonObject user, Context c) {
		if (user.has("users_avatar") && !user.get("users_avatar").isJsonNull())
			setValue("users_avatar", user.get("users_avatar").getAsString(), c);
		if (user.has("transcribed_count"))
			setValue("images_transcribed", user.get("transcribed_count").getAsInt(), c);
		if (user.has("cemeteries_visited"))
			setValue("cemeteries_visited", user.get("cemeteries_visited").getAsInt(), c);
		if (user.has("images_uploaded"))
			setValue("images_uploaded", user.get("images_uploaded").getAsInt(), c);
		if (user.has("helped_count"))
			setValue("helped_count", user.get("helped_count").getAsInt(), c);
	}

	/**
	 * Blocking; keep it off the main thread. True when the server accepted the e-mail and password.
	 */
	public static boolean login(String email, String password, Context c) {
		JsonObject params = new JsonObject();
		params.addProperty("users_email", email);
		params.addProperty("users_pw", password);
		try {
			JsonObject user = BaseService.postSync("login", params, new TypeToken<JsonObject>() {}, c, null).getResult();
			if (user == null || !user.has("user_id"))
				return false;
			String verified = user.has("verified") && !user.get("verified").isJsonNull() ? user.get("verified").getAsString() : "0";
			saveUserData(user.get("user_id").getAsInt(), user.get("user_name").getAsString(), user.get("users_email").getAsString(), password, verified, c);
			saveCounts(user, c);
			return true;
		} catch (Exception e) {
			Log.e("ActivityMethods", "login", e);
			return false;
		}
	}

	/**
	 * Refreshes the stored profile counts with a new login of the stored user, then shows them on
	 * the old dashboards when one of them asked.
	 */
	public static void getUserData(final Context c) {
		UserService.login(getEmail(c), getPassword(c), (e, result) -> {
			if (e == null && result != null)
				saveCounts(result, c);
			if (c instanceof BillionGravesView)
				((BillionGravesView) c).displayUserData();
			else if (c instanceof DashboardPage)
				((DashboardPage) c).displayUserData();
		}, c, null);
	}

	public static boolean hasPurchasedRecordsView(Context c) {
		return getValue("purchased_records_view", false, c);
	}

	public static boolean[] getSettings(Context c) {
		return new boolean[]{getValue("autoUpload", false, c), getValue("previewAfterCapture", false, c),
				getValue("deleteAfterUpload", false, c), getValue("autoFocus", false, c)};
	}

	public static void updateUserName(final String userName, final Context c) {
		UserService.changeUsername(userName, (e, result) -> {
			if (e == null)
				setValue("user_name", userName, c);
		}, c, null);
	}

	public static void updatePassword(final String password, final Context c) {
		UserService.changePassword(password, (e, result) -> {
			if (e == null)
				setPassword(password, c);
		}, c, null);
	}

	// Web

	/**
	 * Runs the named static method of database.Cemetery with (String, int, Context) on a worker
	 * thread.
	 */
	public static void CallFunctionInBackground(final String function, final String arg, final int count, final Context c) {
		new Thread(() -> {
			try {
				com.quanezo.BillionGraves.database.Cemetery.class.getMethod(function, String.class, int.class, Context.class).invoke(null, arg, count, c);
			} catch (Exception e) {
				Log.e("ActivityMethods", function, e);
			}
		}).start();
	}

	/**
	 * Blocking. Each entry has lat, lon and media_id; an empty array on failure.
	 */
	public static JSONArray getCemeteryMarkers(int cemeteryId, Context c) {
		try {
			JsonArray pins = BaseService.getSync("cemetery/" + cemeteryId + "/pins?startCaptureSession=0&limit=5000", new TypeToken<JsonArray>() {}, c, null).getResult();
			return new JSONArray(pins == null ? "[]" : pins.toString());
		} catch (Exception e) {
			Log.e("ActivityMethods", "getCemeteryMarkers", e);
			return new JSONArray();
		}
	}

	/**
	 * The account comes from the stored user; a zero position sends no GPS fields.
	 */
	public static void addACemetery(String username, String password, String name, String address, String city, String state, String country, String zip, String description, boolean inCemetery, double lat, double lon, float accuracy, final Context c) {
		Location location = null;
		if (lat != 0 || lon != 0) {
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setAccuracy(accuracy);
		}
		CemeteryService.addCemetery(location, name, address, city, state, country, (e, cemetery) ->
				Toast.makeText(c, e == null ? c.getString(R.string.success) : e.getMessage(), Toast.LENGTH_LONG).show(), c, null);
	}

	public static void DownloadFromUrl(String url, String fileLocation) {
		File file = new File(fileLocation);
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		} catch (Exception e) {
			Log.e("ActivityMethods", "DownloadFromUrl " + url, e);
			file.delete();
		}
	}

	/**
	 * The extension after the last dot of the URL's file name, or null when it has none.
	 */
	public static String getPicExt(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}

	public static boolean haveInternet(Context c) {
		return DeviceMethods.haveInternet(c);
	}

	// Dates

	private static SimpleDateFormat format(String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone);
		return format;
	}

	private static Calendar parse(String date, SimpleDateFormat format) {
		if (date == null)
			return null;
		try {
			Calendar cal = Calendar.getInstance(format.getTimeZone());
			cal.setTime(format.parse(date));
			return cal;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The same instant as a GMT calendar.
	 */
	public static Calendar convertToGMT(Calendar cal) {
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmt.setTimeInMillis(cal.getTimeInMillis());
		return gmt;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm" in UTC (longer text such as seconds is ignored); null when it does
	 * not parse.
	 */
	public static Calendar stringToCalendar(String date) {
		return parse(date, format(DATE_FORMAT, TimeZone.getTimeZone("UTC")));
	}

	public static String calendarToString(Calendar cal) {
		return cal == null ? null : format(DATE_FORMAT, TimeZone.getTimeZone("UTC")).format(cal.getTime());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
	 */
	public static Calendar localStringToCalendar(String date) {
		return parse(date, format(LOCAL_DATE_FORMAT, TimeZone.getDefault()));
	}

	public static String calendarToLocalString(Calendar cal) {
		return cal == null ? null : format(LOCAL_DATE_FORMAT, TimeZone.getDefault()).format(cal.getTime());
	}

	// Location

	public static double deg2rad(double deg) {
		return deg * Math.PI / 180.0;
	}

	/**
	 * Great-circle distance in miles.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(lon1 - lon2));
		return Math.toDegrees(Math.acos(Math.min(1, dist))) * 60 * 1.1515;
	}

	public static boolean isGPSOn(Context c) {
		LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void checkForGPSOn(Context c) {
		if (!isGPSOn(c))
			turnNoGpsOn(c);
	}

	/**
	 * Asks the user to open the location settings; without an activity to show it, only a toast.
	 */
	public static void turnNoGpsOn(final Context c) {
		if (!(c instanceof Activity)) {
			Toast.makeText(c, "Please turn on GPS", Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(c)
				.setTitle("GPS")
				.setMessage("GPS is turned off. Turn it on to find your location?")
				.setPositiveButton(R.string.yes, (dialog, which) -> c.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	// Views

	public static void Alert(String title, String message, Context c) {
		new AlertDialog.Builder(c).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Shows Play services' error dialog for resultCode and finishes the activity once it is
	 * dismissed; with no dialog to show, the activity finishes at once.
	 */
	public static void showPlayServicesError(int resultCode, final Activity activity, int requestCode) {
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, requestCode);
		if (errorDialog != null) {
			errorDialog.setOnDismissListener(dialog -> activity.finish());
			errorDialog.show();
		} else {
			activity.finish();
		}
	}

	/**
	 * Starts the intent; when no installed app handles it, a toast says the link cannot be opened
	 * instead. Returns whether the intent was started.
	 */
	public static boolean startLink(Context c, Intent intent) {
		try {
			c.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, R.string.cannot_show_url, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Not shown yet; the caller shows it. Backing out cancels it.
	 */
	public static ProgressDialog showLoadProgress(String title, Context c, String message) {
		ProgressDialog dialog = new ProgressDialog(c);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public static Typeface getFont(Context c) {
		return Typeface.DEFAULT;
	}

	public static Typeface getBoldFont(Context c) {
		return Typeface.DEFAULT_BOLD;
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	public static int getScreenWidth(Context c) {
		return DeviceMethods.getScreenWidth(c);
	}

	// Files

	public static String getAppVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return BuildConfig.VERSION_NAME;
		}
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the JPEG into the image folder under the camera's naming and returns its path, or
	 * null when it could not be written.
	 */
	public static String saveFileToSDCard(byte[] jpeg, Context c) {
		Calendar cal = Calendar.getInstance();
		String name = (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR)
				+ cal.get(Calendar.HOUR_OF_DAY) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND) + "-"
				+ cal.get(Calendar.MILLISECOND) + "GPSCameraPicture.jpg";
		File dir = DeviceMethods.getImageSavePath();
		dir.mkdirs();
		File file = new File(dir, name);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(jpeg);
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e("ActivityMethods", "saveFileToSDCard", e);
			return null;
		}
	}
}
