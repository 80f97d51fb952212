package com.quanezo.BillionGraves.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reads two-finger pinches; scaleValue applies the last pinch to a value in a range.
 */
public class PinchGestureLayout extends GestureLayout {

    private final ScaleGestureDetector detector;
    private float scaleFactor = 1;
    private boolean scaled;

    public PinchGestureLayout(Context context) {
        this(context, null);
    }

    public PinchGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaleFactor = d.getScaleFactor();
                scaled = true;
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        scaled = false;
        detector.onTouchEvent(event);
        return scaled;
    }

    /**
     * Moves current by the pinch's change across the range, kept within min and max.
     */
    public float scaleValue(float current, int min, int max) {
        float value = current + (scaleFactor - 1) * (max - min);
        return Math.max(min, Math.min(max, value));
    }
}
