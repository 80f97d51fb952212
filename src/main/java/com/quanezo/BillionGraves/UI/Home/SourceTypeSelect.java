/*
 * Tile for one Source.Type that shows its pretty name and icon image. Its child views are found
 * once inflation finishes.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.database.Source;

public class SourceTypeSelect extends RelativeLayout {
    private int imageSize = 50;
    TextView typeName;
    ImageView image;
    public SourceTypeSelect(Context context) {
        super(context);
    }

    public SourceTypeSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourceTypeSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The single-argument inject looks the children up inside this view itself.
        ButterKnife.inject(this);

        // The cast needs image's layout params to be RelativeLayout ones, so image must be a
        // direct child of this layout. width is the raw value, so it can be a pixel size or the
        // MATCH_PARENT or WRAP_CONTENT constant.
        imageSize = ((LayoutParams)image.getLayoutParams()).width;
    }

    public void setType(Source.Type type) {
        typeName.setText(type.toPrettyString());

        image.setImageResource(type.getImageIconResource());
    }
}
