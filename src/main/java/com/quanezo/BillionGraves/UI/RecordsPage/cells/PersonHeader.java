/*
 * A text view that displays a record's full name. RecordsAdapter inflates it from a layout and
 * calls setRecord once.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanezo.BillionGraves.models.AbsRecord;

public class PersonHeader extends TextView {

	public PersonHeader(Context context) {
		super(context);
	}

	public PersonHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRecord(AbsRecord record) {
		// The name is copied into the text, so later changes to the record are not shown.
		this.setText(record.getFullname());
	}

}
