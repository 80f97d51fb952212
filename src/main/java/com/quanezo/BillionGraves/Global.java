package com.quanezo.BillionGraves;

import android.widget.Toast;

public class Global {
	
	/**
	 * A fixed frame index, so the reported caller depends on how many calls sit between it and
	 * log_master.
	 */
	static final int stack_track_level = 4;
	
	public static boolean debug_mode = false;
	public static boolean release_mode = false;
	public static boolean force_login = false;
	public static boolean log_entry = false;

	
	public static void set_force_login(boolean flag) {
		force_login = flag;
	}
	
	public static void set_release_mode(boolean flag) {
		release_mode = flag;
	}
	
	public static void set_debug_mode(boolean flag) {
		debug_mode = flag;
	}

	// shows the toast once per 10 characters so longer messages stay visible longer
	public static void toast(String msg) {
		// A 25-character message is shown twice, and a 5-character one once, because of max(1, 0).
		int t = Math.max(1, msg.length() / 10);
		for(int i=0; i<t; i++)
			Toast.makeText(SimpleMain.MAIN_ACTIVITY, msg, Toast.LENGTH_SHORT).show();
	}
	public static void log_master(String msg) {
		if (Global.debug_mode) {
			
			StackTraceElement[] stack_trace = Thread.currentThread().getStackTrace();
			
			String str = stack_trace[stack_track_level].getClassName();
			// Keeps the simple class name, so com.quanezo.BillionGraves.GeoLocator becomes
			// GeoLocator; a name without a dot is kept whole.
			str = str.substring(str.lastIndexOf(".")+1);
			
			msg = msg.toUpperCase() + ":" +"\n"	+ 
				str + ", " + stack_trace[stack_track_level].getLineNumber() + "\n" +
				stack_trace[stack_track_level].getMethodName() + "()";
			
			Global.toast(msg);
		}
	}
	
	public static void log(String msg) {
		Global.log_master(msg);
	}
	
	public static void todo(String msg) {
		if (Global.release_mode) {
			// Passes through log_master, so both release_mode and debug_mode must be set.
			Global.log_master("todo" + msg);
		}
	}
	
	public static void server() {
		if (Global.release_mode) {
			Global.log_master("Using test server");
		}
	}

	public static void _resolve_(String msg) {
		if (Global.release_mode) {
			// Unlike the other helpers, this ignores debug_mode.
			Toast.makeText(SimpleMain.MAIN_ACTIVITY, msg, Toast.LENGTH_LONG).show();
		}
	}
}
