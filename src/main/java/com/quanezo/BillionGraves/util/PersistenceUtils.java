/*
 * Typed wrapper over one private SharedPreferences file whose name is held in a static field and
 * can be swapped with setSharedPreferencesKey. Each set overload writes one key and commits
 * synchronously while holding a shared lock; reads take no lock. Primitives map to the matching
 * SharedPreferences type, Dates are stored as epoch millis, string lists as JSON array text, and
 * other Serializable values as Gson JSON from BaseService.getGson(). A value must be read back
 * with the overload matching how it was written.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.quanezo.BillionGraves.services.BaseService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class PersistenceUtils {
	/**
	 * Name of the preferences file every get and set opens. Changing it sends all later calls to
	 * another file, and values written under the old name are no longer read.
	 */
	private static String SHARED_PREFERENCES = "";
	/**
	 * Lock for all writes, so commits from different threads run one at a time.
	 */
	private static final String SYNC = "sync";

    public static void setSharedPreferencesKey(String key) {
        SHARED_PREFERENCES = key;
    }

	private static SharedPreferences getSharedPreferences(Context c){
		return c.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getSharedPreferencesEditor(Context c){
		return getSharedPreferences(c).edit();
	}
	
	
	/**
	 * Stored as JSON array text under a plain string key, so get(key, String, c) on the same key
	 * returns the raw array text rather than a list.
	 */
	public static void set(String key, ArrayList<String> values, Context c){
		
		JSONArray arr = new JSONArray(values);

		synchronized (SYNC) {
			getSharedPreferencesEditor(c).putString(key, arr.toString()).commit();
		}
	}

    /**
     * A missing key, a null parse result or any exception while parsing all give defaultValue, so
     * bad stored data never throws to the caller.
     */
    public static<T extends Serializable> T get(String key, T defaultValue, TypeToken<T> typeToken, Context c){
        try {
            String data = getSharedPreferences(c).getString(key, "");
            T outputData = BaseService.getGson().fromJson(data, typeToken.getType());
            return outputData == null ? defaultValue : outputData;
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * A String, ArrayList<String> or Date argument resolves to its own more specific overload
     * instead of this one, so those types are never stored as Gson JSON here.
     */
    public static<T extends Serializable> void set(String key, T value, Context c) {
        synchronized (SYNC) {
            getSharedPreferencesEditor(c).putString(key, BaseService.getGson().toJson(value)).commit();
        }
    }

    /**
     * Missing or non-array data makes the JSONArray constructor throw, which returns defaultValue.
     * A stored empty array gives an empty list, not the default.
     */
    public static ArrayList<String> get(String key, ArrayList<String> defaultValue, Context c){
		String data = getSharedPreferences(c).getString(key, "");
		try {
			JSONArray arr = new JSONArray(data);
			ArrayList<String> out = new ArrayList<>();
			for(int i = 0; i < arr.length(); i++)
				out.add(arr.getString(i));
			return out;
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static void set(String key, String value, Context c){
		synchronized (SYNC) {
			getSharedPreferencesEditor(c).putString(key, value).commit();
		}
	}
	
	public static String get(String key, String defaultValue, Context c){
		return getSharedPreferences(c).getString(key, defaultValue);
	}

	public static void set(String key, int value, Context c){
		synchronized (SYNC) {
			getSharedPreferencesEditor(c).putInt(key, value).commit();
		}
	}
	
	public static int get(String key, int defaultValue, Context c){
		return getSharedPreferences(c).getInt(key, defaultValue);
	}

    public static void set(String key, boolean value, Context c){
        synchronized (SYNC) {
            getSharedPreferencesEditor(c).putBoolean(key, value).commit();
        }
    }

    public static boolean get(String key, boolean defaultValue, Context c){
        return getSharedPreferences(c).getBoolean(key, defaultValue);
    }

    public static void set(String key, float value, Context c){
        synchronized (SYNC) {
            getSharedPreferencesEditor(c).putFloat(key, value).commit();
        }
    }

    public static float get(String key, float defaultValue, Context c){
        return getSharedPreferences(c).getFloat(key, defaultValue);
    }

    public static void set(String key, long value, Context c){
        synchronized (SYNC) {
            getSharedPreferencesEditor(c).putLong(key, value).commit();
        }
    }

    public static long get(String key, long defaultValue, Context c){
        return getSharedPreferences(c).getLong(key, defaultValue);
    }

    /**
     * Only the millisecond timestamp is kept; get(key, Date, c) rebuilds the Date from it.
     */
    public static void set(String key, Date value, Context c){
        synchronized (SYNC) {
            getSharedPreferencesEditor(c).putLong(key, value.getTime()).commit();
        }
    }

    public static Date get(String key, Date defaultValue, Context c){
        SharedPreferences sp = getSharedPreferences(c);

        return new Date(sp.getLong(key, defaultValue.getTime()));
    }
	
	public static void unset(String key, Context c){
		synchronized (SYNC) {
			getSharedPreferencesEditor(c).remove(key).commit();
		}
	}

    /**
     * Wipes both the app's default preferences and the named file, not just the keys written
     * through this class.
     */
    public static void clearAll(Context c) {
        synchronized (SYNC) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().clear().commit();
            getSharedPreferencesEditor(c).clear().commit();
        }
    }

}
