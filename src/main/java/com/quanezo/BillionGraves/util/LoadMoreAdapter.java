/*
 * Wraps a BaseAdapter and forwards every position below the wrapped count. While the listener
 * reports more to load, it adds one loading row after them. Showing that row calls loadMore and
 * records the wrapped count it asked at, so redraws at the same length do not ask again, while a
 * grown list asks once more. setListener clears that record.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps a list adapter and adds a loading row at the end until the listener has loaded all.
 * Showing that row asks the listener for more, once per list length.
 */
public class LoadMoreAdapter extends BaseAdapter {

    public interface LoadMoreInterface {
        void loadMore();

        boolean hasLoadedAll();
    }

    private final BaseAdapter adapter;
    private final Context context;
    private LoadMoreInterface listener;
    /**
     * -1 means nothing has been requested yet; otherwise it holds the wrapped count at the last
     * loadMore call.
     */
    private int requestedAt = -1;

    public LoadMoreAdapter(BaseAdapter adapter, Context context, LoadMoreInterface listener) {
        this.adapter = adapter;
        this.context = context;
        this.listener = listener;
    }

    public void setListener(LoadMoreInterface listener) {
        this.listener = listener;
        requestedAt = -1;
    }

    private boolean showsLoading() {
        return listener != null && !listener.hasLoadedAll();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (showsLoading() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < adapter.getCount() ? adapter.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Adds one type for the loading row, numbered adapter.getViewTypeCount(), just past the
        // wrapped adapter's types 0 to n-1.
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getCount() ? adapter.getItemViewType(position) : adapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The loading row is never clickable, so not every item is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < adapter.getCount() && adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = adapter.getCount();
        if (position < count) {
            return adapter.getView(position, convertView, parent);
        }
        // With 20 rows, the first showing of the loading row calls loadMore and stores 20. Redraws
        // while the count is still 20 skip the call, and after growth to 40 the row asks again.
        if (requestedAt != count) {
            requestedAt = count;
            // Only reached when getCount added the loading row, which requires a non-null
            // listener.
            listener.loadMore();
        }
        // ListView passes back only views of the same type, so a non-null convertView here is
        // already a loading row and is reused.
        if (convertView == null) {
            FrameLayout row = new FrameLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            convertView = row;
        }
        return convertView;
    }
}
