/*
 * Adapts a delegate's count and items to a RecyclerView. It inflates layoutId once per view holder
 * and binds the delegate's item each time a holder is shown. The layout root must be a View that
 * implements CustomViewInterface, because it is cast to CustomView in onCreateViewHolder and back
 * to View in the holder. Unlike CustomViewAdapter, it calls bind with no prior unbind and does not
 * use CustomViewAdapterDelegateHook.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CustomViewRecyclerAdapter<CustomView extends CustomViewInterface<ItemType>, ItemType> extends RecyclerView.Adapter<CustomViewRecyclerAdapter<CustomView, ItemType>.ViewHolder> {

    private final CustomViewAdapterDelegate<ItemType> delegate;

    private final LayoutInflater inflater;

    private final int layoutId;
    private final Context context;

    public CustomViewRecyclerAdapter(int layoutId, CustomViewAdapterDelegate<ItemType> delegate, Context context) {
        this.delegate = delegate;

        this.layoutId = layoutId;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomView cellView = (CustomView) inflater.inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(cellView);
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Holders are reused, so bind runs on views that still show a previous item.
        CustomViewInterface<ItemType> cell = (CustomViewInterface<ItemType>) viewHolder.itemView;
        cell.bind(delegate.getItem(position));
    }

    @Override
    public int getItemCount() {
        return delegate.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(CustomView itemView) {
            super((View) itemView);

        }
    }
}
