/*
 * Supplies the values of Source.Type, in declaration order, to the type spinner on the
 * create-source form. The closed spinner is rendered as plain text and each dropdown row with a
 * custom view.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Source;

class SupportingRecordTypeAdapter extends ArrayAdapter<Source.Type> {
    private final Object key;
    private final LayoutInflater inflater;

    public SupportingRecordTypeAdapter(Context context, Object key) {
        super(context, android.R.layout.simple_spinner_item);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.key = key;

        for(Source.Type type : Source.Type.values()){
            add(type);
        }
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This reuses ArrayAdapter's simple_spinner_item row, which is a TextView, then replaces
        // its text with the type's pretty string instead of toString.
        View v = super.getView(position, convertView, parent);

        ((TextView) v).setText(getItem(position).toPrettyString());

        return v;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh source_type_select row is inflated only when no recycled view is passed; a
        // recycled one is assumed to be a SourceTypeSelect and is just re-bound to the new type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.source_type_select, parent, false);
        }

        SourceTypeSelect tv = (SourceTypeSelect) convertView;

        tv.setType(getItem(position));

        return convertView;
    }
}
