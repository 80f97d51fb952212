/*
 * Flattens two purchase lists of one PortalCemetery into a single list: a "New Orders" header, the
 * new purchases, a "Recent Orders" header, then the recent purchases. getItem, getItemId,
 * getItemViewType and getView each walk the same offsets. Position 0 is the first header and the
 * next newPurchases.getCount() rows go to the new-purchases CustomViewAdapter. The row after those
 * is the second header, and the rest go to the recent-purchases adapter. Both inner delegates read
 * portalCemetery on each call, so reassigning that field and calling notifyDataSetChanged
 * refreshes both lists.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;

public class PurchasesAdapter extends BaseAdapter {

    /**
     * Public so the owner can swap in reloaded data; the delegates below read this field at call
     * time rather than keeping their own reference.
     */
    public PortalCemetery portalCemetery;

    private CustomViewAdapter<PurchaseCell, PortalPurchase> newPurchases;
    private CustomViewAdapter<PurchaseCell, PortalPurchase> recentPurchases;
    private final Context context;

    public PurchasesAdapter(PortalCemetery portalCemetery, Context context) {
        this.portalCemetery = portalCemetery;
        this.context = context;

        newPurchases = getNewPurchasesAdapter();
        recentPurchases = getRecentPurchasesAdapter();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        // Example: 2 new and 3 recent purchases give 1 + 2 + 1 + 3 = 7 rows.
        return 1 + newPurchases.getCount() + 1 + recentPurchases.getCount(); // New + recent purchases, plus two headers
    }

    @Override public Object getItem(int position) {

        if (position == 0) {
            return "New Orders";
        }
        // With 2 new purchases, positions 1 and 2 become new indexes 0 and 1. Position 3 reaches 0
        // after the subtraction below and is the second header. Position 4 ends at recent index 0.
        position--;
        if (position < newPurchases.getCount()) {
            return newPurchases.getItem(position);
        }

        position -= newPurchases.getCount();

        if (position == 0) {
            return "Recent Orders";
        }
        position--;

        return recentPurchases.getItem(position);
    }

    @Override public long getItemId(int position) {

        if (position == 0) {
            // Both headers get fixed ids that differ from each other, while purchase rows use
            // their hashCode.
            return 1628951973;
        }
        position--;
        if (position < newPurchases.getCount()) {
            return newPurchases.getItem(position).hashCode();
        }

        position -= newPurchases.getCount();

        if (position == 0) {
            return 1442108490;
        }
        position--;

        return recentPurchases.getItem(position).hashCode();
    }

    @Override public int getItemViewType(int position) {
        // Type 0 marks a header and type 1 a purchase row, matching the two types reported by
        // getViewTypeCount, so the ListView only offers a convertView of the same kind.
        if (position == 0) {
            return 0;
        }
        position--;
        if (position < newPurchases.getCount()) {
            return 1;
        }

        position -= newPurchases.getCount();

        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            return getHeaderView((String) getItem(position), convertView, parent);
        }

        position--;
        if (position < newPurchases.getCount()) {
            return newPurchases.getView(position, convertView, parent);
        }

        position -= newPurchases.getCount();

        if (position == 0) {
            // Position has already been rebased at this point, so the second header's text is
            // fetched by its absolute position, 1 + newPurchases.getCount().
            return getHeaderView((String) getItem(1 + newPurchases.getCount()), convertView, parent);
        }

        position--;

        return recentPurchases.getView(position, convertView, parent);
    }

    private LayoutInflater inflater;
    public View getHeaderView(String text, View convertView, ViewGroup parent) {
        // The inflater gets attachToRoot false so the ListView, not the inflater, adds the row to
        // parent.
        View cell = inflater.inflate(R.layout.purchase_header, parent, false);
        TextView headerText = (TextView)cell.findViewById(com.awesome.R.id.title);
        headerText.setText(text);
        return cell;
    }

    private CustomViewAdapter<PurchaseCell, PortalPurchase> getNewPurchasesAdapter() {
        // The delegate calls portalCemetery.getNewPurchases() on every count and item request, so
        // it follows whichever cemetery the field holds at that moment.
        return new CustomViewAdapter<PurchaseCell, PortalPurchase>(R.layout.purchase_item, new CustomViewAdapterDelegate<PortalPurchase>() {
            @Override public int getCount() {
                return portalCemetery.getNewPurchases().size();
            }

            @Override public PortalPurchase getItem(int position) {
                return (PortalPurchase) portalCemetery.getNewPurchases().get(position);
            }
        }, context);
    }

    private CustomViewAdapter<PurchaseCell, PortalPurchase> getRecentPurchasesAdapter() {
        return new CustomViewAdapter<PurchaseCell, PortalPurchase>(R.layout.purchase_item, new CustomViewAdapterDelegate<PortalPurchase>() {
            @Override public int getCount() {
                return portalCemetery.getRecentPurchases().size();
            }

            @Override public PortalPurchase getItem(int position) {
                // Unlike the new-purchases delegate, an index past the end yields null instead of
                // reaching get.
                if (position < portalCemetery.getRecentPurchases().size()) {
                    return (PortalPurchase) portalCemetery.getRecentPurchases().get(position);
                } else {
                    return null;
                }
            }
        }, context);
    }

}
