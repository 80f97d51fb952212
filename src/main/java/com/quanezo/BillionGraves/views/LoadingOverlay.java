/*
 * Overlay layout that shows or hides itself and displays a message in its text child.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanezo.BillionGraves.R;

public class LoadingOverlay extends RelativeLayout {

    @InjectView(R.id.text)
    TextView text;

    public LoadingOverlay(Context context) {
        super(context);
    }

    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text field is bound only here, after inflation from XML. An overlay built in code
        // never gets it bound, so setText would hit a null field.
        ButterKnife.inject(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Sets the message before making the overlay visible.
     */
    public void show(String text) {
        setText(text);
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
