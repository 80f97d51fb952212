/*
 * Supplies a list of visited cemeteries to a list view, with each row's view built by the Cemetery
 * object itself for the held activity.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quanezo.BillionGraves.database.Cemetery;

import java.util.List;

public class CemeteryVisitedAdapter extends ArrayAdapter<Cemetery> {

	List<Cemetery> nearestList;
    private int index = 0;
    Activity activity;
    public CemeteryVisitedAdapter(Activity context, int textViewResourceId, List<Cemetery> objects) {
		// Resource id 0 is passed because rows come from getView, not from a layout the base
		// adapter inflates.
		super(context, 0, objects);
		nearestList = objects;
		activity = context;
	}
	
	@Override
	public int getCount() {
		 
	        return nearestList.size();
	}
	
    /**
     * Controls how each view will look
     * 
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position indexes the same list handed to the constructor, which getCount also reports
        // on.
        Cemetery cemetery = nearestList.get(position);
        
        return cemetery.getCemeteriesVisitedItem(activity);
    }
	
}
