/*
 * Feeds the photos list, showing one row per cemetery that has images, followed by one extra
 * footer row. Cemetery rows are inflated or recycled through a Holder tag and then filled from the
 * database: image count, last capture date and the thumbnail of the last image. Touching a row
 * highlights it, and releasing it asks the hosting PhotosPage to open that cemetery's grid. The
 * footer counts unuploaded images each time it is bound and shows a spinner view only when that
 * count is above zero.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;

import java.text.SimpleDateFormat;
import java.util.List;

public class PhotosByCemeteryAdapter extends ArrayAdapter<Cemetery> {
	private List<Cemetery> list;
	private Activity activity;
	private LayoutInflater inflater;

	SimpleDateFormat dateformatter;

	public PhotosByCemeteryAdapter(Activity context, int textViewResourceId,
			List<Cemetery> objects) {
		super(context, 0, objects);
		dateformatter = new SimpleDateFormat("MMM d, yyyy");
		this.list = objects;
		this.activity = context;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// The extra position is the footer, so an empty list still yields one row.
		return list.size() + 1;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position < list.size()) {
			view = getPhotoView(convertView, parent);
			Holder holder = (Holder) view.getTag();
			populatePhotoView(view, holder, list.get(position));
		} else if (position == list.size()) {
			// The count is queried from the database on every bind of the footer, so it reflects
			// uploads finished since the list was built.
			int count = Image.getUnuploadedImagesCount(activity);
			if (count > 0) {
				view = getUnuploadCount(count);
			} else {
				// When nothing is left to upload, an empty View keeps the footer position filled
				// without showing anything.
				view = new View(activity);
			}
		} else {
			view = new View(activity);
		}

		return view;
	}

	private View getPhotoView(View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a Holder tag. The plain footer View carries
		// no tag, so it is replaced by a freshly inflated row.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof Holder)) {
			convertView = inflater.inflate(R.layout.photos_cemetery_item, null);
			Holder holder = new Holder();
			holder.cemeteryName = (TextView) convertView
					.findViewById(R.id.cemeteryName);
			holder.imageCount = (TextView) convertView
					.findViewById(R.id.imageCount);
			holder.dateTaken = (TextView) convertView
					.findViewById(R.id.dateTaken);
			holder.image = (ImageView) convertView
					.findViewById(R.id.cemeteryThumbnail);
			convertView.setTag(holder);
			// Fonts are applied only when the row is created, because recycled rows already have
			// them.
			holder.imageCount.setTypeface(ActivityMethods.getFont(activity));
			holder.cemeteryName
					.setTypeface(ActivityMethods.getBoldFont(activity));
		}
		return convertView;
	}

	private void populatePhotoView(View convertView, Holder holder,
			final Cemetery cemetery) {
		holder.cemeteryName.setText(cemetery.getCemetery_name());
		holder.imageCount.setText(Image.getImagesInCemeteryCount(
				cemetery.getCemetery_id(), activity)
				+ " "
				+ activity.getString(R.string.images));
		holder.dateTaken.setText(activity
				.getString(R.string.last_image_taken)
				+ " "
				+ dateformatter.format(cemetery.getLastDateTaken().getTime()));
		// The stored icon is a local path, so it gets the file scheme that the image loader
		// expects for files.
		String last_taken = "file://" + cemetery.getLastImageIcon();
		ImageLoader.getInstance().displayImage(last_taken,
				new ImageViewAware(holder.image));

		// The listener is replaced on every bind so that it captures the cemetery now shown in
		// this recycled row.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					FrameLayout l = ((FrameLayout) view
							.findViewById(R.id.cemetery_bg));
					l.setBackgroundColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					FrameLayout l = ((FrameLayout) view
							.findViewById(R.id.cemetery_bg));
					l.setBackgroundColor(Color.GRAY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					FrameLayout l = ((FrameLayout) view
							.findViewById(R.id.cemetery_bg));
					l.setBackgroundColor(Color.WHITE);
					if (activity instanceof PhotosPage) {
						((PhotosPage) activity).showPhotos(cemetery
								.getCemetery_id());
					}
				}
				// Returning true consumes every touch event, so the row's colour and navigation
				// are driven only by this listener.
				return true;
			}
		});
	}

	public View getUnuploadCount(int count) {
		UploadingSpinnerView view = new UploadingSpinnerView(activity);
		view.setCount(count);
		return view;
	}

	private class Holder {
		TextView cemeteryName;
		TextView imageCount;
		TextView dateTaken;
		ImageView image;
	}
}
