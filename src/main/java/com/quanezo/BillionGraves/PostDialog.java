/*
 * Asks the user to post about their pending uploads. It counts unuploaded images once at creation,
 * shows that number in the message, and wires three choices: turn the prompt off, dismiss it, or
 * open the Twitter posting screen with the count. Every choice closes this activity.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanezo.BillionGraves.database.Image;

public class PostDialog extends Activity {

	private Activity activity;

	public int num;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.post_dialog);
		activity = this;
		setClickFunctions();
	}

	private void setClickFunctions() {
		// The count is taken once. The same value is shown and passed to the tweet screen even if
		// uploads finish meanwhile.
		num = Image.getUnuploadedImagesCount(activity);

		TextView image_count = (TextView)activity.findViewById(R.id.image_num);

		// The count fills the format placeholder in the localized string.
		String formatted_string = String.format(activity.getString(R.string.post_about_your_n_image_uploads), num);

		image_count.setText(formatted_string);

		Button dont_ask = (Button) activity.findViewById(R.id.dont_ask_again);
		dont_ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing false for post_allow turns the prompt off; the toast points to the
				// settings page to turn it back on.
				ActivityMethods.setValue("post_allow", false, activity);
				Toast.makeText(
						activity,
						activity.getString(R.string.post_settings_turned_off_go_to_the_settings_page_to_turn_back_on),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});

		Button not_time = (Button) activity.findViewById(R.id.not_this_time);
		not_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView twitter = (ImageView) activity.findViewById(R.id.twitter_icon);
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (ActivityMethods.haveInternet(activity)) {
					Intent it = new Intent();
					// The target activity is started by its class name, with the count passed as
					// the "num" extra.
					it.setClassName(activity,
							"com.quanezo.BillionGraves.TwitterPost");
					it.putExtra("num", num);
					activity.startActivity(it);
					finish();
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.you_must_be_connected_to_the_internet_to_tweet),
							Toast.LENGTH_LONG).show();
					// Without internet the toast explains why, and the prompt still closes.
					finish();
				}
			}
		});
	}

}
