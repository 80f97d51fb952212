/*
 * Star icon that switches between selected and unselected drawables to reflect a favorite flag.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanezo.BillionGraves.R;

public class FavoriteStarView extends AppCompatImageView {

    private boolean isFavorite;

    public FavoriteStarView(Context context) {
        super(context);
    }

    public FavoriteStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the flag and picks the matching star drawable; the stored flag is not read anywhere
     * else in this class.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        setImageResource(isFavorite ? R.drawable.ic_star_selected : R.drawable.ic_star_unselected);
    }
}
