/*
 * List adapter for the dashboard stats. Its first row is a stats header, followed by one row per
 * map in list, read by its "name", "value" and "listener" keys. When portalCemetery is non-null, a
 * Requests header and an Orders row that opens the purchases screen follow. getCount and getView
 * must agree on this position layout. getView inflates a new row on each call and ignores
 * convertView.
 */
package com.quanezo.BillionGraves.UI.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Purchases.PurchasesActivity;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.models.PortalCemetery;

import java.util.List;
import java.util.Map;

public class AcheivementsAdapter extends ArrayAdapter {
    List<Map<String,Object>> list;
    Activity activity;
    public PortalCemetery portalCemetery;
    /**
     * The resource argument is ignored; 0 goes to the superclass because getView builds every row
     * itself.
     */
    public AcheivementsAdapter(Activity context, int resource, List<Map<String, Object>> objects,PortalCemetery portalCemetery) {
        super(context, 0, objects);
        list = objects;
        activity = context;
        this.portalCemetery = portalCemetery;
    }

    @Override
    public int getCount() {
        int returnValue;
        // With 3 stats this gives 4 rows (header plus stats) when portalCemetery is null, or 6
        // rows when the two Requests rows are added.
        if(portalCemetery == null){
            returnValue = list.size() + 1;
        }else{
            returnValue = list.size() + 3;
        }
        return returnValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 3 stats: position 0 is the stats header, 1 to 3 map to list indexes 0 to 2, 4 is
        // the Requests header and 5 is Orders.
        if(position==0){
            return getSectionHeader(activity.getString(R.string.stats));
        }else
        if(list.size() >= position) {
            // String concatenation turns each map value into text, so a missing key shows as
            // "null".
            return getItem("" + list.get(position - 1).get("name"), "" + list.get(position - 1).get("value"), (View.OnClickListener) list.get(position - 1).get("listener"));
        }else
        if(position == list.size() + 1){
            return getSectionHeader(activity.getString(R.string.Requests));
        }else
        if(position == list.size() + 2){
            return getItem("Orders","",new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The purchases screen takes the aggregate cemetery fetched from
                    // PortalCollection at click time, not this adapter's portalCemetery field.
                    AcheivementsAdapter.this.getContext().startActivity(PurchasesActivity.getStartIntent(PortalCollection.collection().getAggregatePortalCemetery(),(Activity)AcheivementsAdapter.this.getContext()));
                    ((Activity)AcheivementsAdapter.this.getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
                }
            });
        }
        return null;
    }
    public View getItem(String name, String value, View.OnClickListener listener){
        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = vi.inflate(R.layout.acheive_item, null);
        TextView nameView = (TextView)row.findViewById(R.id.name);
        nameView.setText(name);
        ((TextView)row.findViewById(R.id.value)).setText(value);
        // The value must parse as an int for the cemeteries-visited row. That row gets an empty
        // click handler when the count is positive. Only the "Orders" row uses the passed
        // listener, so listeners stored in stat maps are not attached.
        if(name.compareTo(activity.getString(R.string.cemeteries_visited)) == 0 && Integer.parseInt(value) > 0){
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else if(name.equals("Orders")){
            row.setOnClickListener(listener);
        }
        return row;
    }
    /**
     * Header rows use the section_title layout, whose title view id comes from com.awesome.R.
     */
    public View getSectionHeader(String section){
        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = vi.inflate(R.layout.section_title, null);
        ((TextView)row.findViewById(com.awesome.R.id.title)).setText(section);
        return row;
    }
}
