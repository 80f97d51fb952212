/*
 * Fills one request row from a RecordRequest. onFinishInflate looks up the four child views once,
 * and bind copies the request's thumbnail, name, life span and cemetery into them each time the
 * row is reused. Name and life span collapse when missing, so the row shrinks instead of leaving
 * blank lines. unbind has nothing to release.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;

/**
 * Row showing one of the user's own or accepted requests: name, life span, and the cemetery the
 * request carries.
 */
public class RequestResultView extends RelativeLayout implements CustomViewInterface<RecordRequest> {
    ImageView image;
    TextView name;
    TextView lifeSpan;
    TextView cemeteryText;

    public RequestResultView(Context context) {
        super(context);
    }

    public RequestResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        lifeSpan = (TextView) findViewById(R.id.lifeSpan);
        cemeteryText = (TextView) findViewById(R.id.cemetery);
    }

    @Override
    public void bind(RecordRequest request) {
        // Clears the previous request's bitmap first, so a recycled row does not keep showing the
        // old thumbnail while the new one loads.
        image.setImageBitmap(null);
        ImageService.loadImageIntoImageView(request.getThumbnail(), image);

        // GONE takes the line out of the layout entirely, not just its text, so a request without
        // a name or life span gives a shorter row.
        name.setVisibility(request.getFullname() == null ? View.GONE : View.VISIBLE);
        lifeSpan.setVisibility(request.getLifeSpan() == null ? View.GONE : View.VISIBLE);
        name.setText(request.getFullname());
        lifeSpan.setText(request.getLifeSpan());
        // Joins the four cemetery parts with commas: a cemetery A in city B, state C, country D
        // shows "A, B, C, D".
        cemeteryText.setText(request.getCemeteryName() + ", " + request.getCemeteryCity() + ", " + request.getCemeteryState() + ", " + request.getCemeteryCountry());
    }

    @Override
    public void unbind() {
    }
}
