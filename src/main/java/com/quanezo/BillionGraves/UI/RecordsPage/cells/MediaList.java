/*
 * Shows a record's media as a horizontal RecyclerView strip. onFinishInflate injects the list and
 * gives it a horizontal layout manager and side padding. setMedia stores the media and attaches a
 * CustomViewRecyclerAdapter that inflates records_media_item rows and asks this class, as its
 * delegate, for the count and the items. getCount reads the stored list, so setMedia must run
 * before the adapter queries it.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.CustomViewRecyclerAdapter;
import com.quanezo.BillionGraves.util.DeviceMethods;

import java.util.List;

public class MediaList extends RelativeLayout implements CustomViewAdapterDelegate<Media> {

	RecyclerView list;

	private CustomViewRecyclerAdapter<MediaItem, Media> adapter;
	private LinearLayoutManager linearLayoutManager;
	private List<Media> media;

	public MediaList(Context context) {
		super(context);
	}

	public MediaList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
		this.linearLayoutManager = new LinearLayoutManager(this.getContext());
		this.linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.list.setLayoutManager(linearLayoutManager);
		// The cast means this view must be inflated with an Activity context.
		int screenWidth = DeviceMethods.getScreenWidth((Activity) this.getContext());
		int mediaItemWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.records_media_item_width);
		// centers a single item horizontally
		int pad = (screenWidth - mediaItemWidth) / 2;
		// For example, a 1080-pixel screen and a 300-pixel item give a padding of 390 on each
		// side.
		this.list.setPadding(pad, 0, pad, 0);
	}

	public void setMedia(List<Media> media) {
		this.media = media;
		// Each call builds a new adapter, replacing any earlier one.
		this.adapter = new CustomViewRecyclerAdapter<>(R.layout.records_media_item, this, this.getContext());
		this.list.setAdapter(this.adapter);
	}

	@Override
	public int getCount() {
		// A null media list would throw here, so setMedia must not be passed null.
		return this.media.size();
	}

	@Override
	public Media getItem(int i) {
		return this.media.get(i);
	}

}
