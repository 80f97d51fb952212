/*
 * A layout cell holding injected title and text views. setRecord empties the text view without
 * reading the record, so the title keeps whatever text the layout gives it. The views are injected
 * in onFinishInflate, so setRecord needs an inflated view.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.AbsRecord;

public class PersonalHistoryCell extends RelativeLayout {

	TextView title;

	TextView text;

	public PersonalHistoryCell(Context context) {
		super(context);
	}

	public PersonalHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalHistoryCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}

	public void setRecord(AbsRecord record) {

		text.setText("");
	}
}
