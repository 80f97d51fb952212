/*
 * Shows a record's cemetery name and a comma-joined city, state and country. A tap on the name
 * opens a map screen at the grave's coordinates. Fields are injected in onFinishInflate, so
 * setRecord must come after inflation, and before any tap, because openCemeteryPage reads the
 * stored record.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;

public class CemeteryView extends RelativeLayout {

	TextView name;

	TextView location;

	private AbsRecord record;

	public CemeteryView(Context context) {
		super(context);
	}

	public CemeteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CemeteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}

	public void setRecord(AbsRecord record) {
		this.record = record;
		this.name.setText(record.getCemeteryName());
		// For example, city Ogden, state Utah and country USA give "Ogden, Utah, USA". A null part
		// is printed as the text null.
		location.setText(String.format("%s, %s, %s", record.getCemeteryCity(), record.getCemeteryState(), record.getCemeteryCountry()));
	}

	public void openCemeteryPage() {
		Intent i = new Intent();
		// The target activity is named by a string, so it is resolved only at runtime and the
		// compiler does not check it.
		i.setClassName(App.app(), "com.quanezo.BillionGraves.GoogleMaps2");
		i.putExtra("server_record", true);
		i.putExtra("recordName", this.record.getCemeteryName());
		i.putExtra("lat", this.record.getGrave().getLat());
		i.putExtra("lon", this.record.getGrave().getLon());
		getContext().startActivity(i);
		((Activity) getContext()).overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
	}
}
