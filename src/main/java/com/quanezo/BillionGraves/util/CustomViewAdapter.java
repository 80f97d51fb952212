/*
 * Adapts a delegate's count and items to a BaseAdapter, inflating layoutId for each row; the
 * layout root must implement CustomViewInterface. getView reuses a recycled view when it may,
 * unbinding it before binding the new item. A delegate that also implements
 * CustomViewAdapterDelegateHook then adjusts the bound view.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CustomViewAdapter<CustomView extends CustomViewInterface<ItemType>, ItemType> extends BaseAdapter {

	private final CustomViewAdapterDelegate<ItemType> delegate;

	private final LayoutInflater inflater;

	private final int layoutId;
	private final Context context;
	private final Class<CustomView> viewClass;

	public CustomViewAdapter(int layoutId, CustomViewAdapterDelegate<ItemType> delegate, Context context) {
		this.delegate = delegate;

		this.layoutId = layoutId;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.viewClass = null;
	}

	public CustomViewAdapter(int layoutId, CustomViewAdapterDelegate<ItemType> delegate, Class<CustomView> viewClass, Context context) {
		this.delegate = delegate;

		this.layoutId = layoutId;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.viewClass = viewClass;

	}

	public int getCount() {
		return delegate.getCount();
	}

	public ItemType getItem(int position) {
		return delegate.getItem(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {

		CustomView view;
		
		if (convertView != null) {
			// When viewClass is set, a recycled view of another class is replaced by a fresh
			// inflation. When viewClass is null (first constructor), any recycled view is cast and
			// reused.
			if (viewClass != null && !viewClass.isAssignableFrom(convertView.getClass())) {
				convertView = inflater.inflate(layoutId, parent, false);
				view = (CustomView) convertView;

			} else {
				view = (CustomView) convertView;
				// Only recycled views are unbound; freshly inflated views go straight to bind.
				view.unbind();
			}
		} else {
			convertView = inflater.inflate(layoutId, parent, false);
			view = (CustomView) convertView;
		}
		view.bind(getItem(position));
		if(delegate instanceof CustomViewAdapterDelegateHook) {
			((CustomViewAdapterDelegateHook<ItemType, CustomView>)delegate).populateView(getItem(position), view);
		}
		return convertView;
	}

}
