/*
 * Supplies a fixed array of drawable resources to a Gallery, one ImageView per position. The
 * constructor reads a background resource from the Record styleable once. Each getView call then
 * builds a new view that combines that background with the drawable at the position. A position
 * serves as both the item and its id.
 */
package com.quanezo.BillionGraves;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds 31 entries, with the tutorial illustrations repeated, so the same drawable appears at
	 * several positions and getCount returns 31.
	 */
	private Integer[] mImageIds = { R.drawable.avatar, R.drawable.icon, R.drawable.headstone_large,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_four, R.drawable.tut_illustration_one, R.drawable.tut_illustration_two,
			R.drawable.tut_illustration_three };
	int mGalleryItemBackground;

	public ImageAdapter(Context context) {
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(R.styleable.Record);
		// Reads the first attribute of the Record styleable; 0 is returned when it is unset, and
		// setBackgroundResource(0) then gives no background.
		mGalleryItemBackground = a.getResourceId(0, 0);
		// Returns the TypedArray to the framework once the id has been copied out, so it must not
		// be read after this.
		a.recycle();
	}
    public int getCount(){
        return mImageIds.length;
    }

    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        // convertView is ignored, so a fresh ImageView is built for every request.
        ImageView iv=new ImageView(mContext);
        // position must lie between 0 and getCount() minus 1, or the array access throws.
        iv.setImageResource(mImageIds[position]);
        // These sizes are raw pixels, so the cell's physical size varies with screen density.
        iv.setLayoutParams(new Gallery.LayoutParams(125, 115));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setBackgroundResource(mGalleryItemBackground);
        return iv;
    }

}
