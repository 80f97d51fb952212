/*
 * Shows one media thumbnail. bind, called through CustomViewInterface, stores the media and hands
 * its thumbnail source, together with the injected image view, to ImageService for loading. The
 * image view is injected in onFinishInflate, so binding must follow inflation.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class MediaItem extends RelativeLayout implements CustomViewInterface<Media> {

	ImageView image;

	private Media media;

	public MediaItem(Context context) {
		super(context);
	}

	public MediaItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}

	public void setMedia(Media media) {
		this.media = media;
		ImageService.loadImageIntoImageView(media.getMediaSrcThumb(), this.image);
	}

	@Override
	public void unbind() {

	}

	@Override
	public void bind(Media media) {
		this.setMedia(media);
	}
}
