/*
 * A RelativeLayout header that shows one string as its title. ButterKnife binds the title view
 * once inflation finishes, so bind only works on a header inflated from a layout. unbind does
 * nothing.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.util.CustomViewInterface;

public class RequestHeader extends RelativeLayout implements CustomViewInterface<String> {
    TextView title;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after inflation completes, so binding here instead of in a
        // constructor lets title resolve.
        ButterKnife.inject(this);
    }

    public RequestHeader(Context context) {
        super(context);
    }

    public RequestHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(String object) {
        // The string is shown as given. This uses title, which is set only after onFinishInflate.
        title.setText(object);
    }

    @Override
    public void unbind() {

    }
}
