/*
 * A text view that forces its height to match its measured width, so it always lays out as a
 * square.
 */
package com.quanezo.BillionGraves.UI.Map.Cluster;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class SquareTextView extends AppCompatTextView {
    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The normal measure pass runs first so the width respects the parent's constraints; that
        // width then also becomes the height.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
