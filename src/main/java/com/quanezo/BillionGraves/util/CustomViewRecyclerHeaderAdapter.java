/*
 * Flattens the delegate's sections into one list of positions, where each section gives one header
 * followed by its getCount rows. getItemCount adds these up. locate walks the sections to turn a
 * position back into a section and row index, and that index picks the view type, the layout and
 * the bind call. Nothing is cached, so every call reads counts fresh from the delegate.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView counterpart of CustomViewHeaderAdapter: one header row before each section's rows,
 * all taken from the delegate. Rows inflate layoutId, headers headerLayoutId; both roots must
 * implement CustomViewInterface.
 */
public class CustomViewRecyclerHeaderAdapter<CustomView extends CustomViewInterface<ItemType>, ItemType, HeaderView extends CustomViewInterface<HeaderType>, HeaderType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final CustomViewAdapterHeaderDelegate<HeaderType, ItemType> delegate;
    private final LayoutInflater inflater;
    private final int layoutId;
    private final int headerLayoutId;

    public CustomViewRecyclerHeaderAdapter(CustomViewAdapterHeaderDelegate<HeaderType, ItemType> delegate, int layoutId, int headerLayoutId, Context context) {
        this.delegate = delegate;
        this.layoutId = layoutId;
        this.headerLayoutId = headerLayoutId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * {section, index} of a position, index -1 for the section's header.
     */
    private int[] locate(int position) {
        // With two sections of 2 and 1 rows, position 0 is section 0's header, 1 and 2 are its
        // rows 0 and 1, 3 is section 1's header and 4 is its row 0.
        for (int section = 0; section < delegate.sectionCount(); section++) {
            if (position == 0) {
                return new int[]{section, -1};
            }
            position--;
            int count = delegate.getCount(section);
            if (position < count) {
                return new int[]{section, position};
            }
            position -= count;
        }
        // null for a position past the last row.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? HEADER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chooses the layout. The view is not attached here because RecyclerView
        // attaches it itself.
        View view = inflater.inflate(viewType == HEADER ? headerLayoutId : layoutId, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Binding goes
        // through itemView, so the holder needs no fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        // Index -1 marks a header, which is bound to the section's own item rather than to a row.
        if (at[1] == -1) {
            ((HeaderView) holder.itemView).bind(delegate.getSectionItem(at[0]));
        } else {
            ((CustomView) holder.itemView).bind(delegate.getItem(at[0], at[1]));
        }
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int section = 0; section < delegate.sectionCount(); section++) {
            // Each section adds one header plus its rows, so sections of 2 and 1 rows give 3 + 2 =
            // 5.
            total += 1 + delegate.getCount(section);
        }
        return total;
    }
}
