/*
 * ImageView that shows either a remote Media item or a local Image and opens ViewImageActivity
 * when tapped. setMedia loads through ImageService, setImage loads a local file through Glide, and
 * onClick builds its intent from whichever was set, checking Media first.
 */
package com.quanezo.BillionGraves.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Photos.ViewImageActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.services.ImageService;

public class BGMediaImageView extends AppCompatImageView implements View.OnClickListener {

    private Media media;
    private Image image;

    public BGMediaImageView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public BGMediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public BGMediaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setMedia(Media media) {
        this.media = media;

        if (media != null) {
            String mediaSrc = media.getMediaSrc();
            String mediaSrcThumb = media.getMediaSrcThumb();
            // Prefers the full-size source and falls back to the thumbnail; the thumbnail is also
            // passed to the loader separately.
            String srcToUse = mediaSrc == null ? mediaSrcThumb : mediaSrc;

            if (srcToUse != null) {
                ImageService.loadImageIntoImageView(srcToUse, mediaSrcThumb, this, getContext(), new RequestListener<GlideUrl, GlideDrawable>() {
                    // Both listener methods return false, so Glide still handles errors and sets
                    // the loaded drawable itself.
                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
                return;
            }
        }

        // Reached when media is null or both of its sources are null; resource id 0 clears the
        // drawable.
        setImageResource(0);
    }

    public void setImage(Image image) {
        this.image = image;

        if (image != null) {
            // Loads the path from getFileLocation() with ".jpg" appended, unlike BGImageView,
            // which loads that path as a File with no suffix.
            Glide
                    .with(getContext())
                    .load(image.getFileLocation() + ".jpg")
                    .into(this);

        } else {
            setImageResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;

        // A view holding both a Media and an Image opens the Media, because the fields are checked
        // in that order. With neither set, a tap does nothing.
        if (media != null) {
            i = ViewImageActivity.getIntent(media.getMediaSrc(), getContext());
        } else if (image != null) {
            i = ViewImageActivity.getIntent(image, getContext());
        } else {
            return;
        }

        // Starting the intent and then casting the context to Activity for the slide-in transition
        // requires this view to be hosted with an Activity context.
        getContext().startActivity(i);
        ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
    }
}
