/*
 * A row that shows one TranscriptionRecord. onFinishInflate binds the name and dates TextViews,
 * and setRecord then keeps the record and fills the row with its full name and lifespan. setRecord
 * must run only after inflation, since the TextViews stay null until then.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.database.TranscriptionRecord;

public class TranscriptionRecordView extends RelativeLayout {
	TextView name;

	TextView dates;

	private TranscriptionRecord record;


	public TranscriptionRecordView(Context context) {
		super(context);
	}

	public TranscriptionRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TranscriptionRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}


	public void setRecord(TranscriptionRecord record) {
		this.record = record;

		name.setText(record.getFullName());
		dates.setText(record.getLifespan());
	}
}
