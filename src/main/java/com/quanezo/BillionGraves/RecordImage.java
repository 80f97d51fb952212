package com.quanezo.BillionGraves;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanezo.BillionGraves.database.Record;

/**
 * Shows a record's headstone picture and keeps the record it shows.
 */
public class RecordImage extends ImageView {
	private Record record;

	public RecordImage(Context context) {
		super(context);
	}

	public RecordImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Record getRecord() {
		return record;
	}

	// size is "thumb" or "full"; width and height are in pixels
	public void setRecord(Record record, int width, int height, String size) {
		this.record = record;
		setAdjustViewBounds(true);
		setMaxWidth(width);
		setMaxHeight(height);
		String url = "thumb".equals(size) ? record.getMedia_src_thumb() : record.getMedia_src();
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, this);
		}
	}
}
