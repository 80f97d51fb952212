/*
 * Feeds a list view with one "stats" section header followed by one row per map in the supplied
 * list. Position 0 is always the header, so every later position is shifted by one into the list:
 * with three maps the count is four and position 3 shows the map at index 2. Each map supplies the
 * row's "name" and "value" text. A row whose name equals the cemeteries-visited string and whose
 * value is above zero opens the cemeteries-visited page when tapped.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class AcheivementsAdapter extends ArrayAdapter {
    /**
     * Kept alongside the superclass's copy because getCount and getView index it directly.
     */
    List<Map<String, Object>> list;
    Activity activity;


    public AcheivementsAdapter(Activity c, int textViewResourceId, List<Map<String, Object>> lst) {
        super(c, 0, lst);
        list = lst;
        activity = c;

    }

    public int getCount() {
        // One extra slot for the section header at position 0.
        return (list.size() + 1);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            return getSectionHeader(activity.getString(R.string.stats));
        } else if (list.size() >= position) {
            // Concatenating with "" turns a missing key into the text "null" instead of throwing.
            return getItem("" + list.get(position - 1).get("name"), "" + list.get(position - 1).get("value"), (View.OnClickListener) list.get(position - 1).get("listener"));
        } else return null;
    }

    public View getItem(String name, String value, View.OnClickListener onClick) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.acheive_item, null);

        TextView nameText = (TextView) rowView.findViewById(R.id.name);
        nameText.setText(name);

        TextView valueText = (TextView) rowView.findViewById(R.id.value);
        valueText.setText(value);
        // The value is parsed only for the cemeteries-visited row, and a non-numeric value there
        // throws NumberFormatException; the name is compared with the localized string, so it must
        // come from the same resource.
        if (name.compareTo(activity.getString(R.string.cemeteries_visited)) == 0 && Integer.parseInt(value) > 0) {
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent it = new Intent();
                    // Resolved by its fully qualified name when tapped, so the target class must
                    // keep this name and package.
                    it.setClassName(activity, "com.quanezo.BillionGraves.CemeteriesVisitedPage");
                    activity.startActivity(it);
                    activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
                }
            });
        }

        return rowView;

    }

    public View getSectionHeader(String title) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so each call builds a fresh header view.
        View rowView = inflater.inflate(R.layout.section_title, null);

        TextView titleText = (TextView) rowView.findViewById(R.id.title);
        titleText.setText(title);

        return rowView;

    }
}
