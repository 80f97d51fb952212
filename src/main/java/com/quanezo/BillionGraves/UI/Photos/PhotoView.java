/*
 * Grid cell that shows one DisplayImage. It displays the picture loaded by Glide and a badge for
 * uploaded, uploading or waiting to upload. It also shows an image or video icon, a link icon,
 * upload progress, a selection mark and a transcription mark. Child views are injected once
 * inflation ends, so bind and setPhoto must not run before onFinishInflate. bind fills the cell,
 * and unbind clears the picture and the upload badges so the cell can be reused.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class PhotoView extends RelativeLayout implements CustomViewInterface<DisplayImage> {
    /**
     * Starts true, but the selected view only follows this flag once setIsSelected is called.
     */
    private boolean isSelected = true;
    private boolean hasTranscription;
    private DisplayImage photo;

    ImageView image;
    View uploaded;
    TextView needsUpload;
    View uploading;
    ProgressBar progressBar;
    View selected;
    View transcribed;
    View imageIcon;
    View videoIcon;
    View linkIcon;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    public void setPhoto(DisplayImage photo) {
        this.photo = photo;

        Glide.with(getContext())
                .load(Uri.parse(photo.getFilePath()))
                .into(image);

        // Hides every badge first, since a reused cell may still show the previous item's state;
        // exactly one of the three upload badges is then made visible.
        uploaded.setVisibility(View.GONE);
        uploading.setVisibility(View.GONE);
        needsUpload.setVisibility(View.GONE);
        linkIcon.setVisibility(View.GONE);

        // Uploaded takes priority: an item that reports both uploaded and uploading shows only the
        // uploaded badge.
        if (photo.isUploaded()) {
            uploaded.setVisibility(View.VISIBLE);
        } else if (photo.isUploading()) {
            uploading.setVisibility(View.VISIBLE);
        } else {
            needsUpload.setVisibility(View.VISIBLE);
        }

        if (photo instanceof Video) {
            videoIcon.setVisibility(View.VISIBLE);
            imageIcon.setVisibility(View.GONE);
        } else {
            imageIcon.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.GONE);
        }

        // Only images can carry a link; a link id of zero or less counts as no link.
        if (photo instanceof Image && ((Image)photo).getLinkId() > 0) {
            linkIcon.setVisibility(View.VISIBLE);
        }

        // Progress may be null; in that case the bar is left untouched.
        if (photo.getPercentUploaded() != null) {
            progressBar.setProgress(photo.getPercentUploaded().intValue());
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is heavy handed, but we want the selection box to be square!
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;

        if (isSelected) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(DisplayImage image) {
        //Bind the Image
        setPhoto(image);
    }

    @Override
    public void unbind() {
        //Unbind the Image
        this.image.setImageBitmap(null);
        // Only the picture and upload badges are cleared here; the next setPhoto resets the rest.
        this.uploaded.setVisibility(GONE);
        this.uploading.setVisibility(GONE);
    }

    public void setHasTranscription(boolean hasTranscription) {
        this.hasTranscription = hasTranscription;
        this.transcribed.setVisibility(hasTranscription ? View.VISIBLE : View.GONE);
    }
}
