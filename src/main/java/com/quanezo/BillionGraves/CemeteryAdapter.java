/*
 * Merges two cemetery lists into one ListView: an optional search section, a nearby section, and
 * an add-cemetery row at the end. getCount and getView share one layout derived from searchRows. A
 * non-empty searchList takes a header plus one row per item, then come a divider, the nearest
 * cemeteries, a blank row and the add-cemetery row. Every row is built anew by
 * Cemetery.getCemeteriesItem or by inflating a layout, and the first nearby row uses the variant
 * that takes 1.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanezo.BillionGraves.database.Cemetery;

import java.util.ArrayList;
import java.util.List;

public class CemeteryAdapter extends ArrayAdapter<Cemetery> {

	List<Cemetery> nearestList;
	List<Cemetery> searchList;
	
	Activity activity;
	
	public CemeteryAdapter(Activity context, int textViewResourceId,
			List<Cemetery> objects) {
		super(context, 0, objects);
		
		// getCount reads this list directly, not the superclass count.
		nearestList = objects;
		searchList 	= new ArrayList<Cemetery>();
		
		activity = context;
		
	}
	
	public int getCount(){
		// The three extra rows are the divider, the blank row and the add-cemetery row; for
		// example, 3 nearby and 2 search results give 3 + 3 + 3 = 9.
		return nearestList.size() + searchRows() + 3; 
	}
	
	private int searchRows(){
		// A header plus the items, or 0 when empty so no header appears.
		return searchList.isEmpty() ? 0 : searchList.size() + 1;
	}
	
	private int i = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example with 2 search results and 3 nearby (searchRows 3, count 9): 0 is the header, 1
		// and 2 are results, 3 is the divider, 4 to 6 are nearby with 4 in the first-row style, 7
		// is blank and 8 adds a cemetery. With no results, 0 is the divider.
		View toReturn = null;
		int searchRows = searchRows();
		
		if(position == 0 && searchList.size() != 0){
			toReturn = getSectionHeader(activity.getString(R.string.search_results));
		} else if(position < searchRows){
			toReturn = searchList.get(position-1).getCemeteriesItem(activity);
		} else if(position == searchRows){
			toReturn = getSectionDivider(activity.getString(R.string.nearby));
		} else if((position-searchRows) <= nearestList.size() ){
			Cemetery cemetery = nearestList.get(position-searchRows-1);
			// The first nearby row gets the variant built with 1.
			if(position-searchRows == 1){
				toReturn = cemetery.getCemeteriesItem(activity, 1);
			} else {
				toReturn = cemetery.getCemeteriesItem(activity);
			}
		} else if ((position == (getCount()-1))){
			toReturn = getAddCemeteryView();
		} else {
			// Blank row between the last nearby cemetery and the add-cemetery row.
			toReturn = new View(activity);
		}
		
		return toReturn;
	}

	public void setSearchList(List<Cemetery> searchList){
		// Only swaps the reference; no change notification is sent from here.
		this.searchList = searchList;
	}
	
	public void setNearestList(List<Cemetery> nearestList){
		this.nearestList = nearestList;
	}
	
	public View getAddCemeteryView(){
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.add_cemetery_item, null);
		// Opens AddACemetery only on ACTION_UP. Returning true consumes the gesture, so the up
		// event arrives.
		v.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL){

				} else if(event.getAction() == MotionEvent.ACTION_DOWN){

				}else if(event.getAction() == MotionEvent.ACTION_UP){
					Intent it = new Intent();
					it.setClassName(activity, "com.quanezo.BillionGraves.AddACemetery");
					activity.startActivity(it);
					activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
				}
				return true;
			}
		});
		return v;
	}
	
	
	public View getMoreCemeteryView(){
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.more_cemetery_item, null);
		// Same pattern for MoreCemeteries, without the slide-in transition.
		v.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL){

				} else if(event.getAction() == MotionEvent.ACTION_DOWN){

				}else if(event.getAction() == MotionEvent.ACTION_UP){
					Intent it = new Intent();
					it.setClassName(activity, "com.quanezo.BillionGraves.MoreCemeteries");
					activity.startActivity(it);
				}
				return true;
			}
		});
		return v;
	}
	
	public View getSectionHeader(String title) {
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.section_title, null);
		TextView section = (TextView)v.findViewById(R.id.title);
		section.setText(title);
		return v;
	}
	
	public View getSectionDivider(String title) {
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.section_divider, null);
		return v;
	}
}
