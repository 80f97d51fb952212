/*
 * Shows the cemeteries nearest a given coordinate in a full-screen list. onCreate builds the list
 * view in code, and setListView must run after it because it sets the adapter on that view.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanezo.BillionGraves.database.Cemetery;

public class ClosestCemeteriesActivity extends Activity{
	
	private ListView listView;
	
	private double lat;
	private double lon;
	
	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
       
        listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setId(R.id.list_view);
        setContentView(listView);
	}
	
	public void setListView(double lat, double lon) {
		// Coordinates are narrowed to float before the cemetery lookup, so precision beyond float
		// is lost.
		CemeteryAdapter listArrayAdapter = new CemeteryAdapter(this, 0, Cemetery.getClosestCemeteries((float)lat, (float)lon, this));

        listView.setAdapter(listArrayAdapter);


	}
			
}
