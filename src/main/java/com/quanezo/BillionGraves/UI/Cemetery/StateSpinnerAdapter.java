/*
 * Feeds a spinner the list of states for one country taken from the shared LocationsCollection,
 * listening to it so lists that load later replace the current one. It tracks the country, a
 * default state and whether a default has been applied, and can save these to and restore them
 * from a Bundle. setSpinner must be called before setDefault can select a row, since that path
 * uses the spinner directly.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;

import java.util.ArrayList;
import java.util.List;

public class StateSpinnerAdapter extends ArrayAdapter implements LocationsCollection.StateLocationsCollectionListener {

    private static final String HAS_SET_DEFAULT = "StateSpinnerAdapter.HAS_SET_DEFAULT";
    private static final String COUNTRY = "StateSpinnerAdapter.COUNTRY";
    private static final String DEFAULT_STATE = "StateSpinnerAdapter.DEFAULT_STATE";

    private List<String> states = new ArrayList<String>();
    private String country;
    private String defaultState;
    private boolean hasSetDefault;
    private Spinner spinner;

    /**
     * Registers with the shared collection so statesLoaded receives state lists as they arrive.
     */
    public StateSpinnerAdapter(Context context, Object object) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LocationsCollection.collection().addListener(this);

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(HAS_SET_DEFAULT, hasSetDefault);
        savedInstanceState.putString(COUNTRY, country);
        savedInstanceState.putString(DEFAULT_STATE, defaultState);
    }

    /**
     * Each field is overwritten only when its key is present, so a bundle missing a key keeps the
     * current value.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(HAS_SET_DEFAULT)) {
            hasSetDefault = savedInstanceState.getBoolean(HAS_SET_DEFAULT);
        }
        if (savedInstanceState.containsKey(COUNTRY)) {
            country = savedInstanceState.getString(COUNTRY);
        }
        if (savedInstanceState.containsKey(DEFAULT_STATE)) {
            defaultState = savedInstanceState.getString(DEFAULT_STATE);
        }
    }

    /**
     * An empty or null list still reports one row, which getItem fills with an empty string, so
     * the spinner always has a row to show.
     */
    @Override
    public int getCount() {
        if (states == null || states.size() == 0) {
            return 1;
        } else {
            return states.size();
        }
    }

    public Object getItem(int position) {
        if (states == null || position >= states.size()) {
            return "";
        } else {
            return states.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // ArrayAdapter builds the row from getItem, so rows show the states list rather than the
        // base adapter's own array.
        View v = super.getView(position, convertView, viewGroup);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);

        return v;
    }

    /**
     * Passing the current non-null country does nothing. Any other value clears the list; null
     * stops there and leaves the stored country unchanged, while a new country takes its states at
     * once if the collection already has them, otherwise it waits for statesLoaded.
     */
    public void setCountry(String country) {
        if (country != null && country.equals(this.country)) {
            return;
        }
        removeAll();
        if (country == null) {
            return;
        }

        if (LocationsCollection.collection().getStates(country) != null) {
            statesLoaded(LocationsCollection.collection().getStates(country));
        }
        this.country = country;
    }

    public void removeAll() {
        states = new ArrayList<String>();
        clear();
        notifyDataSetChanged();
    }

    public String getCountry() {
        return country;
    }

    public void setDefault(String defaultState) {
        this.defaultState = defaultState;
        if (this.defaultState != null) {
            // Selects the default only while hasSetDefault is false and offsets by one, e.g. a
            // state at list index 2 selects spinner row 3.
            if (LocationsCollection.collection().getStates(country) != null && LocationsCollection.collection().getStates(country).indexOf(this.defaultState) != -1  && !hasSetDefault) {
                spinner.setSelection(LocationsCollection.collection().getStates(country).indexOf(this.defaultState) + 1);
            }
        }

        // Set even when nothing was selected, so a later setDefault call skips selecting.
        hasSetDefault = true;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    @Override
    public void statesLoaded(final List<String> states) {
        this.states = states;
        if (defaultState != null && states != null && states.indexOf(defaultState) != -1) {
            // The selection is posted 100 ms later on the current thread's looper with the same
            // one-row offset, and skipped if no spinner is set by then; unlike setDefault it does
            // not consult hasSetDefault.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (spinner != null) {
                        spinner.setSelection(states.indexOf(defaultState) + 1);
                    }
                }
            }, 100);
        }
        notifyDataSetChanged();
    }

    @Override
    public void collectionChanged(ObservableCollection observableCollection) {

    }
}
