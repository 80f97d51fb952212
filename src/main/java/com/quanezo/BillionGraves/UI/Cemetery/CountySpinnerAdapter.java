/*
 * Feeds county names for a chosen country and state into a spinner, drawing them from the shared
 * LocationsCollection. setCountry clears the state and the list. setState clears the list and,
 * when the collection already holds counties for that state, fills it through countiesLoaded. A
 * default county can be preselected by setDefault or after counties are added; either way
 * setSpinner must have been called first.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;

import java.util.List;

public class CountySpinnerAdapter extends ArrayAdapter implements LocationsCollection.CountyLocationsCollectionListener {


    private String country;
    private String state;
    private String defaultCounty;
    private boolean hasSetDefault;
    private Spinner spinner;

    public CountySpinnerAdapter(Context mainActivity,Object ref){
        super(mainActivity, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }


    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    public void setCountry(String country) {
        if(country != null && country.equals(this.country)){
            return;
        }
        // Reached only when the new country is null; it returns if the current one is null too. So
        // only null-to-value, value-to-null or value-to-other changes go on.
        if(country == this.country) {
            return;
        }

        this.country = country;
        // A new country invalidates the state, so the list stays empty until a state is chosen.
        this.state = null;
        removeAll();
    }

    public void setState(String state) {
        if(state != null && state.equals(this.state)){
            return;
        }
        if(state == this.state) {
            return;
        }

        this.state = state;
        removeAll();
        // A null state leaves the list empty.
        if(state == null){
            return;
        }

        if(LocationsCollection.collection().getCounties(state) != null){
            countiesLoaded(LocationsCollection.collection().getCounties(state));
        }
    }

    private void removeAll(){
        clear();
        notifyDataSetChanged();
    }

    public String getState() {
        return state;
    }

    public void setDefault(String defaultCounty) {
        this.defaultCounty = defaultCounty;
        // Looks up counties for the current state, so preselection needs setState first. It
        // applies only on the first call.
        if(defaultCounty != null && LocationsCollection.collection().getCounties(state) != null && LocationsCollection.collection().getCounties(state).indexOf(this.defaultCounty) != -1 && !hasSetDefault){
            spinner.setSelection(LocationsCollection.collection().getCounties(state).indexOf(this.defaultCounty) + 1);
        }
        hasSetDefault = true;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    @Override
    public void countiesLoaded(List<String> counties) {
        if(counties != null){
            // Counties are appended to whatever the list holds, and null names are skipped.
            // setState empties the list before calling this.
            for(String state:counties){
                if(state != null) {
                    add(state);
                }
            }
        }
        if(defaultCounty != null && counties != null && counties.indexOf(defaultCounty) != -1){
            // The selection is posted 100 ms later on the current thread's looper, so it runs
            // after the data change notification below. The +1 offset maps list index to spinner
            // position; for example, index 4 becomes 5.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner.setSelection(counties.indexOf(defaultCounty) + 1);
                }
            },100);
        }
        notifyDataSetChanged();
    }
}
