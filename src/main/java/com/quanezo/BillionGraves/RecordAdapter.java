package com.quanezo.BillionGraves;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanezo.BillionGraves.database.Record;

import java.util.ArrayList;

/**
 * Lists records by name, with life span and cemetery below.
 */
public class RecordAdapter extends ArrayAdapter<Record> {
	private final Activity activity;

	public RecordAdapter(Activity activity, int resource, ArrayList<Record> list) {
		super(activity, resource, list);
		this.activity = activity;
	}

	public void setSearchList(ArrayList<Record> list) {
		clear();
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		Record record = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(record.getGiven_names() + " " + record.getFamily_names());
		((TextView) view.findViewById(android.R.id.text2)).setText(record.getLifespan() + "  " + record.getCemetery_name());
		return view;
	}
}
