/*
 * Draws a chat bubble behind its children: onDraw builds one path from a rounded box plus a
 * triangular arrow on the chosen side, then fills it with the normal or pressed colour.
 * updatePadding keeps the corner radius clear on every side and adds the arrow's width on the
 * arrow's side, so children sit inside the box and never over the arrow. The setters change the
 * shared fields and invalidate, and a change of pressed state redraws through
 * drawableStateChanged.
 */
package com.quanezo.BillionGraves.views.ChatMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A chat bubble around its child: a rounded box with an arrow on the left or right side, drawn in
 * the background colour (the pressed colour while pressed).
 */
public class ChatMessageView extends FrameLayout {

    public enum ArrowPosition {LEFT, RIGHT}

    public enum ArrowGravity {START}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;
    private int color;
    private int pressedColor;
    private ArrowPosition arrowPosition = ArrowPosition.LEFT;
    private ArrowGravity arrowGravity = ArrowGravity.START;

    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout is a view group and skips onDraw by default; without this the bubble would
        // never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: on a density-2 screen the arrow is 16 px and the corner radius 12 px.
        arrowSize = 8 * density;
        cornerRadius = 6 * density;
        // Both states share white until setBackgroundColorRes gives them their own colours.
        color = pressedColor = 0xFFFFFFFF;
        updatePadding();
    }

    /**
     * Takes colour resource ids, not colour values, and resolves both through the view's context.
     */
    public void setBackgroundColorRes(int colorRes, int pressedColorRes) {
        color = ContextCompat.getColor(getContext(), colorRes);
        pressedColor = ContextCompat.getColor(getContext(), pressedColorRes);
        invalidate();
    }

    public void setArrowPosition(ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
        updatePadding();
        invalidate();
    }

    public void setArrowGravity(ArrowGravity arrowGravity) {
        this.arrowGravity = arrowGravity;
        invalidate();
    }

    private void updatePadding() {
        // The float sizes are truncated to whole pixels: at density 1.5 the corner is 9 px and the
        // arrow 12 px, so a left arrow gives padding 21, 9, 9, 9.
        int pad = (int) cornerRadius, arrow = (int) arrowSize;
        setPadding(pad + (arrowPosition == ArrowPosition.LEFT ? arrow : 0), pad, pad + (arrowPosition == ArrowPosition.RIGHT ? arrow : 0), pad);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing changes the drawable state; the redraw lets onDraw read isPressed and switch to
        // pressedColor.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean left = arrowPosition == ArrowPosition.LEFT;
        float w = getWidth(), h = getHeight();
        RectF box = new RectF(left ? arrowSize : 0, 0, left ? w : w - arrowSize, h);
        // ArrowGravity.START: the arrow sits near the top edge.
        float top = Math.min(cornerRadius, h - 2 * arrowSize);
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        // The base lies on the box's edge and the tip on the view's outer edge halfway down; for a
        // left arrow at density 2 with top 12 the points are (16,12), (0,28), (16,44).
        path.moveTo(left ? box.left : box.right, top);
        path.lineTo(left ? 0 : w, top + arrowSize);
        path.lineTo(left ? box.left : box.right, top + 2 * arrowSize);
        path.close();
        paint.setColor(isPressed() ? pressedColor : color);
        // Children are drawn after onDraw returns, so they appear on top of this fill.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
