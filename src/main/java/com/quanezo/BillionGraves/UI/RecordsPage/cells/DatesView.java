/*
 * Shows three labelled date lines for a record, each a localized label from string resources
 * followed by the record's date. The text views are injected in onFinishInflate, so setRecord only
 * works on an inflated view. Nothing from the record is stored, so the view must be set again to
 * reflect changes.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;

public class DatesView extends RelativeLayout {

	TextView born;

	TextView married;

	TextView death;

	public DatesView(Context context) {
		super(context);
	}

	public DatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DatesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}

	public void setRecord(AbsRecord record) {
		Resources r = getContext().getResources();
		// For example, label Born and birth date 1901 give "Born: 1901". A null date appears as
		// "Born: null".
		this.born.setText(String.format("%s: %s", r.getString(R.string.Born), record.getBirthDate()));
		this.married.setText(String.format("%s: %s", r.getString(R.string.Married), record.getMarriageDate()));
		this.death.setText(String.format("%s: %s", r.getString(R.string.Died), record.getDeathDate()));
	}

}
