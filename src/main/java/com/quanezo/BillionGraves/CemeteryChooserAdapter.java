/*
 * Backs the tray in CameraGps where the user picks by hand the cemetery they are in. Row 0 is a
 * header and each later row is one cemetery, so positions are one ahead of item indexes. A row
 * whose displayed name matches the view held in cameraGps.cem_name shows a check mark. On release,
 * a row takes the check mark, becomes cem_name, is passed to setCemetery and closes the tray. Each
 * row carries its position as a tag so its touch handler can find the item.
 */
package com.quanezo.BillionGraves;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanezo.BillionGraves.database.Cemetery;

import java.util.List;

public class CemeteryChooserAdapter extends ArrayAdapter<Cemetery> {

	/**
	 * The owning screen; its cem_name field holds the currently selected row's view.
	 */
	CameraGps cameraGps;

	public CemeteryChooserAdapter(CameraGps context, int textViewResourceId,
			List<Cemetery> objects) {
		super(context, 0, objects);
		
		cameraGps = context;
	}
	
	public int getCount(){
		// One extra row for the header.
		return super.getCount() + 1; 
	}
	
	/**
	 * Set to this in getView so the touch listeners can call getItem.
	 */
	CemeteryChooserAdapter mAdapter;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View toReturn = null;
		mAdapter = this;
		
		if(position == 0){
			toReturn = getSectionHeader(cameraGps.getString(R.string.manually_select_which_cemetery_you_are_in));
		} else if(position < getCount()){
			Cemetery cemetery = getItem(position - 1);
			toReturn = cemetery.getCemeteriesItemNearby(cameraGps);
			// The tag is the adapter position, not the item index; the handler subtracts one.
			toReturn.setTag(position);
			
			// Default Setting
			toReturn.findViewById(R.id.check_mark).setVisibility(View.GONE);
			
			View comp = cameraGps.cem_name; 	
			if(comp != null){
				
				// Selection is matched by displayed name text, so two cemeteries with equal names
				// would both show the check mark.
				String comp_name 	= (String)((TextView)comp.findViewById(R.id.cemeteryName)).getText();
				String toReturn_name = (String)((TextView)toReturn.findViewById(R.id.cemeteryName)).getText();
				
				if(comp_name.equals(toReturn_name)){
					toReturn.findViewById(R.id.check_mark).setVisibility(View.VISIBLE);
				}
			}
			
			toReturn.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Down turns the row gray, up and cancel restore white; returning true keeps
					// the gesture, so the up event arrives.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Show the pressed state
						Log.d("CemeteryChooserAdapter", "getView - down");
						((ImageView)v.findViewById(R.id.cemetery_bg)).setBackgroundColor(Color.GRAY);
						break;

					case MotionEvent.ACTION_UP:
						Log.d("CemeteryChooserAdapter", "getView - up");
						((ImageView)v.findViewById(R.id.cemetery_bg)).setBackgroundColor(Color.WHITE);

						// Set the Former View's check mark settings
						if(cameraGps.cem_name != null)
							cameraGps.cem_name.findViewById(R.id.check_mark).setVisibility(View.GONE);
						
						// Change check mark settings for current view
						v.findViewById(R.id.check_mark).setVisibility(View.VISIBLE);
						
						// Set the current cemetery
						((CameraGps)cameraGps).cem_name = v;
						
						// Get the item and set the cemetery to that item
						int position = (Integer) v.getTag();
						// Position 1 maps to item 0.
						Cemetery cemetery = mAdapter.getItem(position - 1);
						((CameraGps)cameraGps).setCemetery(cemetery);
						
						// Close the tray
						cameraGps.closeCemeteryChooser();
					
						break;

					case MotionEvent.ACTION_CANCEL:
						Log.d("CemeteryChooserAdapter", "getView - cancel");
						((ImageView)v.findViewById(R.id.cemetery_bg)).setBackgroundColor(Color.WHITE);
						break;
					}
					
					return true;
				}});
						
		}else {
			toReturn = new View(cameraGps);
		}
		return toReturn;
		
	}
	
	public View getAddCemeteryView(){
		// Add-cemetery row that swaps to a pressed image on down and back on up or cancel, and
		// opens AddACemetery on up.
		LayoutInflater li = (LayoutInflater)cameraGps.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.add_cemetery_item, null);
		v.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL){
					((ImageView)v.findViewById(R.id.cemetery_bg)).setImageResource(R.drawable.table_row_details);
				} 
				else if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v.findViewById(R.id.cemetery_bg)).setImageResource(R.drawable.table_row_details_clicked);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v.findViewById(R.id.cemetery_bg)).setImageResource(R.drawable.table_row_details);
					Intent it = new Intent();
					it.setClassName(cameraGps, "com.quanezo.BillionGraves.AddACemetery");
					cameraGps.startActivity(it);
				}
				return true;
			}
		});
		return v;
	}
	
	public View getSectionHeader(String title) {
		LayoutInflater li = (LayoutInflater)cameraGps.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.section_title, null);
		TextView section = (TextView)v.findViewById(R.id.title);
		section.setText(title);
		return v;
	}
}
