/*
 * A row view that shows one record in the results list. After inflation, ButterKnife fills its
 * child view fields. bind, from CustomViewInterface, forwards to setRecord, which shows the
 * thumbnail, full name, life span and a cemetery line, or clears all of them when the record is
 * null.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class RecordResultView extends RelativeLayout implements CustomViewInterface<AbsRecord> {
    private AbsRecord record;

    /**
     * These fields are package-private so the view injector in this package can assign them.
     */
    ImageView image;
    TextView name;
    TextView lifeSpan;
    TextView cemetery;

    public RecordResultView(Context context) {
        super(context);
    }

    public RecordResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child view fields stay null until this runs, so setRecord only works after inflation
        // has finished.
        ButterKnife.inject(this, this);
    }

    public void setRecord(AbsRecord record) {
        this.record = record;
        if (record != null) {
            if (record.getThumbnail() != null) {
                ImageService.loadImageIntoImageView(record.getThumbnail(), image, getContext());
            } else {
                // Clears the image when there is no thumbnail, so no earlier picture stays in the
                // row.
                image.setImageBitmap(null);
            }
            name.setText(record.getFullname());
            lifeSpan.setText(record.getLifeSpan());
            // Joins the four cemetery parts with ", ", for example name, city, state and country
            // become one line.
            cemetery.setText(record.getCemeteryName() + ", " + record.getCemeteryCity() + ", " + record.getCemeteryState() + ", " + record.getCemeteryCountry());
        } else {
            // A null record empties every field, leaving nothing from an earlier record on screen.
            name.setText(null);
            lifeSpan.setText(null);
            cemetery.setText(null);
            image.setImageBitmap(null);
        }
    }

    @Override
    public void bind(AbsRecord record) {
        setRecord(record);
    }

    @Override
    public void unbind() {

    }
}
