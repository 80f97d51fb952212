/*
 * A horizontal row built in code: a ProgressBar followed by a label. setCount fills the label with
 * the count and the images string, so 3 gives "3 " followed by that string.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner beside the number of images still waiting to upload.
 */
public class UploadingSpinnerView extends LinearLayout {
	private final TextView count;

	public UploadingSpinnerView(Activity activity) {
		super(activity);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in raw pixels, not dp.
		setPadding(16, 16, 16, 16);
		addView(new ProgressBar(activity));
		count = new TextView(activity);
		addView(count);
	}

	public void setCount(int count) {
		this.count.setText(count + " " + getContext().getString(R.string.images));
	}
}
