/*
 * A row showing one cemetery: its thumbnail loaded through Glide, its name, and a line with state,
 * image and video counts and when the last image was taken. Child views are bound in
 * onFinishInflate. After that, bind or setCemetery fills them and starts a background count task
 * whose callback writes the count line. unbind cancels that task and clears the name and image so
 * the row can be reused.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.util.CalendarUtils;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class PhotosByCemeteryView extends RelativeLayout implements CustomViewInterface<Cemetery> {
    TextView cemeteryName;
    ImageView lastImage;
    TextView imageCount;

    private Cemetery cemetery;

    private AsyncTask<Void, Void, int[]> loadCountTask;

    public PhotosByCemeteryView(Context context) {
        super(context);
    }

    public PhotosByCemeteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotosByCemeteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view fields stay null until this runs, so setCemetery must not be called before
        // inflation finishes.
        ButterKnife.inject(this, this);
    }

    /**
     * Any count task still running for an earlier cemetery is cancelled first. A cancelled
     * AsyncTask does not deliver its result, so stale counts cannot overwrite a recycled row.
     */
    public void setCemetery(Cemetery cemetery) {
        if (loadCountTask != null) {
            loadCountTask.cancel(true);
        }

        this.cemetery = cemetery;

        String url = cemetery.getThumbnail();
        Glide.with(getContext()).load(Uri.parse(url)).into(lastImage);


        cemeteryName.setText(cemetery.getCemetery_name());

        loadCountTask = new GetCemeteryPhotoCountTask(cemetery, getContext(), (images, videos) -> {
            // Example: state Utah, 3 images and 2 videos give "Utah - 3 <images> 2 <videos>". With
            // no state and no counts, countText stays empty and the final text starts with " - ".
            String countText = "";

            if (cemetery != null) {
                if (cemetery.getCemetery_state() != null && !cemetery.getCemetery_state().equals(""))
                    countText = cemetery.getCemetery_state() + " - ";
            }

            boolean hasImages = false;

            if (images > 0) {
                hasImages = true;
                countText += images + " " + getContext().getString(R.string.images);
            }

            if (videos > 0) {
                if (hasImages) countText += " ";
                countText += videos + " " + getContext().getString(R.string.videos);
            }

            imageCount.setText(String.format("%s - %s %s", countText, getContext().getString(R.string.last_image_taken), CalendarUtils.humanReadableString(cemetery.getLastDateTaken(), false, getContext())));
        });
        loadCountTask.execute();
    }

    @Override
    public void bind(Cemetery item) {
        setCemetery(item);
    }

    @Override
    public void unbind() {
        if (loadCountTask != null) {
            loadCountTask.cancel(true);
        }
        cemeteryName.setText(null);
        lastImage.setImageBitmap(null);
    }

    public interface PhotosByCemeteryItem {

        int[] getCounts();

        String getName();

        String getSubtitle();

        Uri getImageURI();
    }
}
