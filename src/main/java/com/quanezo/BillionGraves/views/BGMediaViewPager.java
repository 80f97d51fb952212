/*
 * ViewPager whose pages are BGMediaImageViews built from a list of local Images or of remote
 * Media. A single PagerAdapter reads both fields, and a non-null image list takes precedence over
 * media for both the page count and each page's content. Pages are inflated from
 * bg_media_image_view and added to this pager directly.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Media;

import java.util.List;

public class BGMediaViewPager extends ViewPager {
    private LayoutInflater inflater;

    private List<Image> images;
    private List<? extends Media> media;

    public BGMediaViewPager(Context context) {
        super(context);
        init();
    }

    public BGMediaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(
                new PagerAdapter() {
                    @Override
                    public int getCount() {
                        // Once images is non-null, media is ignored, even if it is set later.
                        if (images != null) {
                            return images.size();
                        } else if (media == null) {
                            return 0;
                        } else {
                            return media.size();
                        }
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // The layout's root must be a BGMediaImageView, or this cast fails.
                        BGMediaImageView bgMediaImageView = (BGMediaImageView) getLayoutInflater().inflate(R.layout.bg_media_image_view, container, false);

                        if (images != null) {
                            bgMediaImageView.setImage(images.get(position));
                        } else {
                            bgMediaImageView.setMedia(media.get(position));
                        }

                        // Adding the view to this pager and returning it lets isViewFromObject
                        // match pages by identity and lets destroyItem remove the same view.
                        addView(bgMediaImageView, 0);
                        return bgMediaImageView;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        removeView((View) object);
                    }
                }
        );
    }

    private LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * Keeps the current adapter and tells it that the data changed.
     */
    public void setMedia(List<? extends Media> media) {
        this.media = media;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Installs a fresh adapter instead of notifying the old one, so pages are rebuilt from the new
     * list.
     */
    public void setImages(List<Image> images) {
        this.images = images;
        init();
    }
}
