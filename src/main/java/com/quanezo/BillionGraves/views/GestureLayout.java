package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A transparent overlay that reads the gestures the screen hands it through onTouchEvent; touches
 * are not dispatched to it directly, so they reach the screen.
 */
abstract class GestureLayout extends FrameLayout {

    protected boolean enabled;

    GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
