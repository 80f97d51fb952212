/*
 * Detects single taps in the touch events handed to onTouchEvent and records each tap's position
 * in a one-element array. tapped is cleared before every event reaches the detector, so
 * onTouchEvent is true only for the event that completes a tap, normally the ACTION_UP. It stays
 * silent until enable(true) is called.
 */
package com.quanezo.BillionGraves.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads single taps; after onTouchEvent returns true, getPoints()[0] is where the tap was.
 */
public class TapGestureLayout extends GestureLayout {

    private final GestureDetector detector;
    /**
     * The same PointF is overwritten on each tap, so a caller holding it sees later taps.
     */
    private final PointF[] points = {new PointF()};
    private boolean tapped;

    public TapGestureLayout(Context context) {
        this(context, null);
    }

    public TapGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                points[0].set(e.getX(), e.getY());
                tapped = true;
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        tapped = false;
        detector.onTouchEvent(event);
        return tapped;
    }

    public PointF[] getPoints() {
        return points;
    }
}
