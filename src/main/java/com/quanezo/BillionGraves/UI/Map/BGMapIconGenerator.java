/*
 * IconGenerator that can render an image resource. When the content view is an ImageView,
 * makeIcon(int) sets that image on it before drawing the icon. With any other content view the id
 * is ignored and the current view is drawn.
 */
package com.quanezo.BillionGraves.UI.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.maps.android.ui.IconGenerator;

public class BGMapIconGenerator extends IconGenerator {

    public BGMapIconGenerator (Context context) {
        super (context);
    }

    private ImageView imageView;

    public Bitmap makeIcon (int imageResourceId) {
        if (imageView != null) {
            imageView.setImageResource(imageResourceId);
        }
        return makeIcon();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (view instanceof ImageView) {
            imageView = (ImageView) view;
        }

        else {
            imageView = null;
        }
    }
}
