/*
 * A started service that adds no work of its own: onStartCommand defers to Service and onBind
 * returns null, so clients can't bind. getIntent builds the intent that starts it.
 */
package com.quanezo.BillionGraves;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.common.api.GoogleApiClient;

public class StartupService extends Service{
	private String userId;
	private GoogleApiClient mGoogleApiClient;
	private String email;
	private String password;

	public static Intent getIntent(Context context){
		return new Intent(context, StartupService.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public String getUserId_2(){ //Gets user id
		// Returns the stored user_id as decimal text; the -1 default means none is stored, and
		// that case gives null.
		int id = ActivityMethods.getValue("user_id", -1, this);
		if (id == -1)
			return null;
		else
			return "" + id;
	}

	public Context getContext() {
		return this;
	}

}
