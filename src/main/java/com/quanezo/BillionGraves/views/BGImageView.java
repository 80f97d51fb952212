/*
 * ImageView that displays a database Image, first from its in-memory bitmap and then from its file
 * through Glide.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.quanezo.BillionGraves.database.Image;

import java.io.File;

public class BGImageView extends AppCompatImageView {

    private Image image;

    public BGImageView(Context context) {
        super(context);
    }

    public BGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the bitmap at once, then has Glide load the file at getFileLocation() into this view.
     * A null Image clears the drawable by setting resource id 0.
     */
    public void setImage(Image image) {
        this.image = image;

        if (image != null) {
            setImageBitmap(image.getBitmap());

            Glide
                    .with(getContext())
                    .load(new File(image.getFileLocation()))
                    .into(this);

        } else {
            setImageResource(0);
        }
    }
}
