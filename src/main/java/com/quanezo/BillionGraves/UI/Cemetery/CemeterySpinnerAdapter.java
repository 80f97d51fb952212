/*
 * Supplies cemetery names to a spinner for a chosen country, state and county. The setters form a
 * cascade: setting a country clears the state, setting a state clears the county, and each real
 * change empties the list. Only setCounty, once all three values are present, asks CemeteryService
 * for cemeteries. It cancels any earlier pending request and fills the list when the callback
 * succeeds. A default cemetery can be preselected either by setDefault or when results arrive;
 * both need setSpinner to have been called first.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.ListUtils;

import java.util.List;
import java.util.concurrent.Future;

public class CemeterySpinnerAdapter extends ArrayAdapter {

    private String country;
    private String state;
    private String county;
    /**
     * Latest stored lookup result; getItem and getCemetery read the adapter's own items instead.
     */
    private List<Cemetery> cemeteries;
    private Cemetery defaultCemetery;
    /**
     * Set by the first setDefault call, so later calls do not move the spinner again.
     */
    private boolean hasSetDefault;
    private Spinner spinner;
    /**
     * Pending lookup, kept so a newer county can cancel it; cleared when its callback runs.
     */
    private Future<Response<List<Cemetery>>> request;
    /**
     * Passed to CemeteryService with each lookup.
     */
    private final Object key;

    public CemeterySpinnerAdapter(Context mainActivity,Object key){
        super(mainActivity, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.key = key;
    }


    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    public void setCountry(String country) {
        // Equal strings or two nulls mean no change and leave the list as it is. For example, "A"
        // to "A" returns at the first test and null to null at the second.
        if(country != null && country.equals(this.country)){
            return;
        }
        if(country == this.country) {
            return;
        }

        this.country = country;
        this.state = null;
        // Clearing here means no stale cemetery list stays under a new country.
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
        this.county = null;
        removeAll();
    }

    public void setCounty(String county){
        if(county != null && county.equals(this.county)){
            return;
        }
        if(county == this.county) {
            return;
        }

        this.county = county;
        removeAll();
        // Without a full location there is no lookup, and the list stays empty.
        if(county == null || state == null || country == null){
            return;
        }
        if(request != null){
            request.cancel(true);
        }

        request = CemeteryService.cemeteries(country, state, county, (exception, cemeteries) -> {
            request = null;

            if(exception == null && cemeteries != null){
                // The result is passed through ListUtils.filter and stored. The loop below still
                // skips null entries, so only non-null cemeteries are added.
                this.cemeteries = ListUtils.filter(cemeteries, cemetery -> cemetery == null);

                if(this.cemeteries != null) {
                    for(Cemetery cemetery:this.cemeteries){
                        if(cemetery != null) {
                            add(cemetery);
                        }
                    }
                }
                if(defaultCemetery != null && this.cemeteries != null && this.cemeteries.indexOf(defaultCemetery) != -1){
                    // Selection is the list index + 1; for example, a default at list index 2
                    // selects spinner position 3.
                    spinner.setSelection(this.cemeteries.indexOf(defaultCemetery) + 1);
                }

            }
        }, getContext(), key);

    }

    @Override
    public Object getItem(int position) {
        // Items are stored as Cemetery objects, but the spinner shows names, and a null entry
        // shows a blank label. getCemetery returns the underlying object instead.
        Cemetery cemetery = (Cemetery) super.getItem(position);
        if(cemetery == null) {
            return "";
        }
        return cemetery.getCemeteryName();
    }

    public Cemetery getCemetery(int position){
        return (Cemetery) super.getItem(position);
    }

    private void removeAll(){
        clear();
        notifyDataSetChanged();
    }

    public String getState() {
        return state;
    }

    public void setDefault(Cemetery defaultCemetery) {
        this.defaultCemetery = defaultCemetery;
        // The selection is applied at once only if results are already stored and no default was
        // set before. Otherwise the result callback applies the stored default when the list
        // loads.
        if(defaultCemetery != null && cemeteries != null && cemeteries.indexOf(defaultCemetery) != -1 && !hasSetDefault){
            spinner.setSelection(cemeteries.indexOf(defaultCemetery) + 1);
        }
        hasSetDefault = true;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public String getCounty() {
        return county;
    }
}
