/*
 * Shows an alert layout and captures the next key press as the secondary camera key, then closes
 * itself. The key code is stored in a static on CameraGps and handed to BillionGravesView before
 * finishing.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class ChooseButtonAlert extends Activity {

	private static Activity currentAlert; 
    private static String buttons[];
    private static int colors[];
    private static View.OnClickListener listeners[];
    private Bundle extras;
    
    private static String buttonTextArray[];
    
    
    private Activity activity;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert);
		
		activity = this;
		currentAlert = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CameraGps.secondaryCameraKey = keyCode;
		
		BillionGravesView.getSecondaryCameraButton(keyCode, activity);
		activity.finish();

		// Returning false reports the key as not consumed, so the framework may still handle it.
		return false;
	}
}
