/*
 * Static device helpers that work from the application or a passed Context. They cover where
 * pictures are stored and whether there is room, screen size and class, network state, and the
 * soft keyboard. getImageSavePath, isSDCardAvaliable and hasEnoughSpace all read the same list of
 * external picture folders, where index 0 is primary storage and index 1 the removable card.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.BuildConfig;

import java.io.File;

/**
 * Static helpers about the device: storage, screen, network and keyboard.
 */
public class DeviceMethods {

    /**
     * 50 MiB, that is 52,428,800 bytes.
     */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    /**
     * The app's picture folder, on the removable card when the user prefers it and one is there.
     */
    public static File getImageSavePath() {
        File[] dirs = ContextCompat.getExternalFilesDirs(App.app(), Environment.DIRECTORY_PICTURES);
        // An entry can be null when that storage is unavailable; null falls back to internal
        // storage below.
        File dir = dirs.length > 0 ? dirs[0] : null;
        // The card is chosen only when the stored prefersSDCard flag is true (default false) and
        // isSDCardAvaliable finds an entry at index 1.
        if (ActivityMethods.getValue("prefersSDCard", false, App.app()) && isSDCardAvaliable())
            dir = dirs[1];
        // Falls back to a Pictures folder under the app's internal files directory.
        if (dir == null)
            dir = new File(App.app().getFilesDir(), Environment.DIRECTORY_PICTURES);
        // Creates any missing folders; when the folder already exists this has no effect.
        dir.mkdirs();
        return dir;
    }

    public static boolean isSDCardAvaliable() {
        File[] dirs = ContextCompat.getExternalFilesDirs(App.app(), Environment.DIRECTORY_PICTURES);
        return dirs.length > 1 && dirs[1] != null;
    }

    public static boolean hasEnoughSpace() {
        // Strictly more than 50 MiB must be free in the folder pictures would go to right now.
        return getImageSavePath().getUsableSpace() > MIN_FREE_BYTES;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static int dipToPixels(int dip, Context context) {
        // Scales by screen density, so 16 dip at density 2.0 gives 32 px; the cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Long side over short side, as camera resolutions are measured.
     */
    public static float getScreenAspectRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Orientation does not matter: 1080×1920 gives 1920 / 1080 ≈ 1.78 either way. Math.max(1,
        // …) keeps a zero-sized display from dividing by zero.
        return (float) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean is10InchTablet(Context context) {
        // Smallest width of at least 720 dp. Such a device also passes is7InchTablet, whose
        // threshold is 600 dp.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static boolean is7InchTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean haveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // false when there is no connectivity service, no active network, or the network is not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean haveUnmeteredInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs both a connection and an active network that the system does not report as
        // metered.
        return haveInternet(context) && !manager.isActiveNetworkMetered();
    }

    public static void showKeyboard(EditText editText, Context context) {
        // Focus comes first, so that the keyboard opens for this field.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the field's window token, so the field must be attached to a window.
     */
    public static void dismissKeyboard(EditText editText, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String awsAccessKeyId() {
        return "YOUR_AWS_ACCESS_KEY_ID";
    }

    public static String awsAccessKeySecret() {
        return "YOUR_AWS_ACCESS_KEY_SECRET";
    }

    public static String minioAccessKeyId() {
        return "YOUR_MINIO_ACCESS_KEY_ID";
    }

    public static String minioAccessKeySecret() {
        return "YOUR_MINIO_ACCESS_KEY_SECRET";
    }
}
