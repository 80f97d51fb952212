/*
 * Feeds country names from the shared LocationsCollection into a spinner. The adapter registers
 * with the collection when constructed and fills itself at once if countries are already loaded,
 * otherwise when countriesLoaded is called back. The owner must unregister it, as the search
 * fragment does in onDestroy. It keeps its own list reference and overrides count and item lookup
 * instead of using ArrayAdapter storage. The default country, and whether it was applied, can be
 * saved to and restored from a Bundle.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;

import java.util.ArrayList;
import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter implements LocationsCollection.CountryLocationsCollectionListener {


    /**
     * The keys carry the class name as a prefix so they do not clash with other entries in the
     * same state bundle.
     */
    private static final String HAS_SET_DEFAULT = "CountrySpinnerAdapter.HAS_SET_DEFAULT";
    private static final String DEFAULT_COUNTRY = "CountrySpinnerAdapter.DEFAULT_COUNTRY";

    private List<String> countries = new ArrayList();
    private Spinner spinner;
    private String defaultCountry;
    private boolean hasSetDefault;

    public CountrySpinnerAdapter(Context mainActivity,Object reference){
        super(mainActivity, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Registers first, then loads any countries already present, so the list fills now and
        // again on each later load.
        LocationsCollection.collection().addListener(this);

        if(LocationsCollection.collection().getCountries() != null){
            countriesLoaded(LocationsCollection.collection().getCountries());
        }
    }

    @Override
    public int getCount() {
        // An empty or missing list still reports one row, so the spinner has something to show;
        // getItem gives that row a blank label.
        if(countries == null || countries.size() == 0){
            return 1;
        }
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        if(countries != null && position < countries.size()){
            return countries.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item string's hash, so a country keeps the same id across reloads.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {

    }

    public void onSaveInstanceState(Bundle outState){
        outState.putBoolean(HAS_SET_DEFAULT,hasSetDefault);
        outState.putString(DEFAULT_COUNTRY,defaultCountry);
    }

    /**
     * Each value is restored only if its key is present; a bundle without it leaves the current
     * value.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState.containsKey(HAS_SET_DEFAULT)){
            hasSetDefault = savedInstanceState.getBoolean(HAS_SET_DEFAULT);
        }
        if(savedInstanceState.containsKey(DEFAULT_COUNTRY)){
            defaultCountry = savedInstanceState.getString(DEFAULT_COUNTRY);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    public void setDefault(String defaultCountry) {
        this.defaultCountry = defaultCountry;
        // The spinner moves only on the first call, and only if countries are loaded and contain
        // the default; in that case the spinner must already be set. For example, a country at
        // index 0 selects position 1.
        if(defaultCountry != null && LocationsCollection.collection().getCountries() != null && LocationsCollection.collection().getCountries().indexOf(this.defaultCountry) != -1 && !hasSetDefault){
            spinner.setSelection(LocationsCollection.collection().getCountries().indexOf(this.defaultCountry) + 1);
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
    public void countriesLoaded(List<String> countries) {
        // Keeps the given list itself, so getCount and getItem read it directly.
        this.countries = countries;
        notifyDataSetChanged();
        // Unlike setDefault, this reapplies the default on every load, but only once a spinner has
        // been set.
        if(defaultCountry != null && this.countries != null && this.countries.indexOf(defaultCountry) != -1 && spinner != null){
            spinner.setSelection(this.countries.indexOf(defaultCountry) + 1);
        }
    }
}
