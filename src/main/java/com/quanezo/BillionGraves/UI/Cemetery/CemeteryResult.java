/*
 * A list row that shows a cemetery's name, image count, location and thumbnail. Its child fields
 * are bound once inflation finishes. bind fills them from a Cemetery, and unbind clears them and
 * restores the thumbnail width, so a recycled row starts fresh for the next bind.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;
import com.quanezo.BillionGraves.util.DeviceMethods;

public class CemeteryResult extends RelativeLayout implements CustomViewInterface<Cemetery> {
    ImageView image;
    TextView name;
    TextView location;
    TextView imageCount;
    private Cemetery cemetery;

    /**
     * The pixel size of 80dp, computed in every constructor. unbind restores the image to this
     * width after setCemetery may have collapsed it to 0.
     */
    private int eightyDp;

    public CemeteryResult(Context context) {
        super(context);
        eightyDp = DeviceMethods.dipToPixels(80, getContext());
    }

    public CemeteryResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        eightyDp = DeviceMethods.dipToPixels(80, getContext());
    }

    public CemeteryResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eightyDp = DeviceMethods.dipToPixels(80, getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the four child fields once the children exist. setCemetery and unbind both depend
        // on them.
        ButterKnife.inject(this, this);
    }

    public void setCemetery(Cemetery c) {
        cemetery = c;
        name.setText(c.getCemeteryName());

        // The singular word is used only when the count is exactly 1. The word is then recased to
        // a capital first letter with the rest lower case, e.g. "IMAGES" becomes "Images".
        String pictures = getContext().getString(R.string.images);
        if(c.getNumImages() == 1) pictures = getContext().getString(R.string.image);
        pictures = pictures.substring(0,1).toUpperCase() + pictures.substring(1).toLowerCase();

        // Displays, e.g., "Images: 3". A zero count hides the line with GONE so it takes no space.
        if(c.getNumImages() > 0) {
            imageCount.setText(String.format("%s: %d", pictures, c.getNumImages()));
            imageCount.setVisibility(VISIBLE);
        } else {
            imageCount.setVisibility(GONE);
        }

        // Null and empty locations both hide the line.
        if(c.getLocation() != null && !c.getLocation().equals("")) {
            location.setText(c.getLocation());
            location.setVisibility(VISIBLE);
        } else {
            location.setVisibility(GONE);
        }

        String thumbnail = c.getThumbnail();
        // With a thumbnail, the image fills its box with no padding. Without one, its width drops
        // to 0, hiding the slot. The width is never set back here, so a recycled row relies on
        // unbind restoring it.
        if(thumbnail != null) {
            ImageService.loadImageIntoImageView(thumbnail, image, getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(0,0,0,0);
        } else {
            LayoutParams params = (LayoutParams) image.getLayoutParams();
            params.width = 0;
            image.setLayoutParams(params);
        }
    }

    @Override
    public void bind(Cemetery obj) {
        setCemetery(obj);
    }

    @Override
    public void unbind() {
        // Clears the texts and the bitmap. Visibility and padding stay as setCemetery left them,
        // and the next setCemetery sets visibility again.
        name.setText(null);
        location.setText(null);
        imageCount.setText(null);
        image.setImageBitmap(null);
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        params.width = eightyDp;
        image.setLayoutParams(params);
    }
}
