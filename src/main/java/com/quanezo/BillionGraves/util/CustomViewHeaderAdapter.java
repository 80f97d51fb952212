/*
 * Flattens ordered sections into one BaseAdapter list, where each section's header item is
 * followed by the rows of that section's own adapter. Positions are mapped by walking
 * sectionOrder, subtracting one for each header and the full count of each section passed. Headers
 * are bound into views inflated from layoutId; rows come from the section adapter's getView.
 * sections and sectionOrder must hold the same keys, since every walk looks each key up in the
 * map.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomViewHeaderAdapter<CustomView extends CustomViewInterface<ItemType>, ItemType> extends BaseAdapter {

    private static final String TAG = "CustomViewHeaderAdapter";

    private final LayoutInflater inflater;

    private final int layoutId;
    private final Context context;
    private final Class<CustomView> viewClass;

    private final Map<ItemType, BaseAdapter> sections;

    private List<ItemType> sectionOrder;

    public CustomViewHeaderAdapter(Map<ItemType, BaseAdapter> sections, int layoutId, Class<CustomView> viewClass, Context context) {

        this.layoutId = layoutId;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewClass = viewClass;

        this.sections = sections;
        // The section order is the map's key iteration order, copied into a new list that this
        // adapter owns.
        this.sectionOrder = new ArrayList<>(sections.keySet());
    }

    public CustomViewHeaderAdapter(Map<ItemType, BaseAdapter> sections, List<ItemType> sectionOrder, int layoutId, Class<CustomView> viewClass, Context context) {

        this.layoutId = layoutId;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewClass = viewClass;

        this.sections = sections;
        // The caller's list reference is kept, so addSection and removeSection change that list
        // too.
        this.sectionOrder = sectionOrder;
    }

    @Override
    public int getCount() {
        int total = 0;

        for (ItemType header : sectionOrder) {
            total++; //As there is one header before each section
            // Example: two sections of 3 and 2 rows give 1 + 3 + 1 + 2 = 7.
            total += sections.get(header).getCount();
        }

        Log.d(TAG, "Count: " + total);

        return total;
    }

    /**
     * index must lie between 0 and the current section count, or List.add throws.
     */
    public void addSection(ItemType key, BaseAdapter object, int index) {

        sections.put(key, object);
        sectionOrder.add(index, key);
    }

    public void removeSection(ItemType key) {

        sections.remove(key);
        sectionOrder.remove(key);
    }

    /**
     * With sections of 3 and 2 rows, position 0 is the first header, positions 1 to 3 are its rows
     * 0 to 2, position 4 is the second header, and position 5 is the second section's row 0. Past
     * the end, the result is null.
     */
    @Override
    public Object getItem(int position) {
        for (ItemType key : sectionOrder) {
            if (position == 0) {
                return key;
            } else {
                position--;
                BaseAdapter adapter = sections.get(key);
                if (position < adapter.getCount()) {
                    return adapter.getItem(position);
                } else {
                    position -= adapter.getCount();
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's hashCode, so equal items share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ItemType key : sectionOrder) {
            if (position == 0) {
                return getHeaderView(key, convertView, parent);
            } else {
                position--;
                BaseAdapter adapter = sections.get(key);
                if (position < adapter.getCount()) {
                    // The recycled view passed on may have come from a header or from another
                    // section; the section adapter decides whether to reuse it.
                    return adapter.getView(position, convertView, parent);
                } else {
                    position -= adapter.getCount();
                }
            }
        }
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(ItemType object, View convertView, ViewGroup parent) {

        CustomView view;

        if (convertView != null) {
            if (viewClass != null && !viewClass.isAssignableFrom(convertView.getClass())) {
                convertView = inflater.inflate(layoutId, parent, false);
                view = (CustomView) convertView;

            } else {
                view = (CustomView) convertView;
                view.unbind();
            }
        } else {
            convertView = inflater.inflate(layoutId, parent, false);
            view = (CustomView) convertView;
        }
        view.bind(object);

        return convertView;
    }
}
