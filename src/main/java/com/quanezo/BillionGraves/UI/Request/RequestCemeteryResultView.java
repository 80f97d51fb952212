/*
 * Shows one request with its cemetery as a list row: a thumbnail, the person's name and life span,
 * and the cemetery's location joined by commas. bind hands the pair to setRequest, which stores
 * both halves and then fills or clears the bound views. unbind does nothing.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class RequestCemeteryResultView extends RelativeLayout implements CustomViewInterface<Pair<RecordRequest, Cemetery>> {
    ImageView image;
    TextView name;
    TextView lifeSpan;
    TextView cemeteryText;

    /**
     * These hold the last values shown; nothing else in this class reads them.
     */
    private RecordRequest request;
    private Cemetery cemetery;


    public RequestCemeteryResultView(Context context) {
        super(context);
    }

    public RequestCemeteryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestCemeteryResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    /**
     * The pair itself must be non-null, and when it holds a request the cemetery is read without a
     * check, so it must be non-null too.
     */
    public void setRequest(Pair<RecordRequest, Cemetery> object) {
        this.request = object.first;
        this.cemetery = object.second;

        // The old bitmap is cleared before loading, so a reused row starts from an empty image.
        image.setImageBitmap(null);
        if (request != null){
            ImageService.loadImageIntoImageView(cemetery.getThumbnail(), image);

            // A null name or life span hides that line so it leaves no blank space; the text is
            // still set below.
            if (request.getFullname() == null)
                name.setVisibility(View.GONE);
            else
                name.setVisibility(View.VISIBLE);

            if (request.getLifeSpan() == null)
                lifeSpan.setVisibility(View.GONE);
            else
                lifeSpan.setVisibility(View.VISIBLE);



            name.setText(request.getFullname());
            lifeSpan.setText(request.getLifeSpan());
            // Example: Oak Hill, Springfield, IL and USA give "Oak Hill, Springfield, IL, USA";
            // string concatenation prints any null part as the word null.
            cemeteryText.setText(cemetery.getCemeteryName() + ", " + cemetery.getCemeteryCity() + ", " + cemetery.getCemeteryState() + ", " + cemetery.getCemeteryCountry());
        } else {
            // With no request, all three texts and the image are cleared, and the visibility set
            // by an earlier call stays as it was.
            name.setText(null);
            lifeSpan.setText(null);
            cemeteryText.setText(null);
            image.setImageBitmap(null);
        }
    }

    @Override
    public void bind(Pair<RecordRequest, Cemetery> object) {
        setRequest(object);
    }

    @Override
    public void unbind() {
    }
}
