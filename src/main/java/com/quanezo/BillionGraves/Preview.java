/*
 * Shows a just-captured image, looked up by the id passed in the "image" extra, and offers three
 * choices. "Don't ask" turns off previews after capture, "retake" deletes the image, and "use"
 * keeps it. Each choice closes the activity.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanezo.BillionGraves.database.Image;

public class Preview extends Activity {

	private Activity activity;
	private Image image;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.preview);

		activity = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The image is loaded from the stored id, and its bitmap fills the preview view.
			long imageId = extras.getLong("image");
			image = new Image(imageId, activity);

			ImageView pic = (ImageView) findViewById(R.id.image);

			pic.setImageBitmap(image.getBitmap());
		}
		setClickFunctions();
	}

	private void close() {
		activity.finish();
	}

	private void setClickFunctions() {
		findViewById(R.id.dont_ask).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the preview-after-capture setting changes. The captured image is kept.
				BillionGravesView.setPreviewAfterCapture(false, activity);
				close();

			}
		});

		findViewById(R.id.retake).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deleting the image discards this capture before closing, so the user can take
				// another.
				image.delete(activity);
				close();

			}
		});

		findViewById(R.id.use).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing without changes keeps the image as saved.
				close();

			}
		});

	}
}
