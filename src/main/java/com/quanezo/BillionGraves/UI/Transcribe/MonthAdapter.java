/*
 * Supplies a spinner with the twelve abbreviated month names, formatted by the default locale,
 * using the platform's simple spinner item and dropdown layouts. The names are built once in the
 * constructor, and getView and getDropDownView return the views the base adapter makes.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MonthAdapter extends ArrayAdapter {

    private List<String> countries;
    private String defaultCountry;
    private Map<String, String> countriesByCode;
    private Spinner spinner;

    public MonthAdapter(Context context) {
        // The base layout draws the closed spinner, and the dropdown resource set next draws the
        // open list.
        super(context, android.R.layout.simple_spinner_item);

        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Populate abbreviated month names
        List countries = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        // The day is pinned to the 1st so that setting the month cannot roll over: on the 31st,
        // setting February would land in March and repeat its name.
        cal.set(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("MMM");
        // Indices 0 to 11 match the Calendar month constants from January to December, so the list
        // starts with January.
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            countries.add(df.format(cal.getTime()));
        }
        addAll(countries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = super.getDropDownView(position, convertView, parent);

        return view;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }
}
