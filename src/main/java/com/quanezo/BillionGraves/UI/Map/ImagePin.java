package com.quanezo.BillionGraves.UI.Map;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Image;

/**
 * A photo where it was taken.
 */
public class ImagePin extends ItemPin<Image> {

    public ImagePin(Image image) {
        super(image, R.drawable.marker2);
    }

    public Image getImage() {
        return getItem();
    }
}
