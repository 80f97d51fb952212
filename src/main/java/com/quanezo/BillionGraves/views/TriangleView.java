/*
 * Fills a triangle that spans the view's whole bounds: its base runs down the right edge and its
 * tip sits at the middle of the left edge. The colour lives only in the Paint, which starts dark
 * grey; setColor redraws.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled triangle pointing left, the arrow of a chat message.
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF444444);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        // For a 10 x 20 view the points are (10,0), (10,20) and (0,10).
        path.lineTo(0, getHeight() / 2f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
