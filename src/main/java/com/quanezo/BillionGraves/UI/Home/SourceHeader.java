/*
 * Section header row that shows a single string: bind puts the string in its TextView and unbind
 * blanks it so the row can be reused.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.util.CustomViewInterface;

class SourceHeader extends RelativeLayout implements CustomViewInterface<String> {
    TextView text;

    public SourceHeader(Context context) {
        super(context);
    }

    public SourceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourceHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    @Override
    public void bind(String obj) {
        text.setText(obj);
    }

    @Override
    public void unbind() {
        text.setText("");
    }
}
