/*
 * Lets the ViewPager page by swiping only while it is enabled: both touch hooks return false when
 * disabled, before the pager sees the event.
 */
package com.quanezo.BillionGraves.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that does not page by swiping while it is disabled (setEnabled(false)).
 */
public class DisableableViewPager extends ViewPager {

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the pager never intercepts, so its children still receive their touches.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
