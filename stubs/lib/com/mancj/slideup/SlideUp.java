// Stand-in for com.mancj.slideup.SlideUp (not served): a panel that slides in from its gravity's edge and out again.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUp {
    public enum State {
        HIDDEN, SHOWED
    }

    private final View view;
    private final int gravity;
    private State state;

    SlideUp(View view, State startState, int gravity) {
        this.view = view;
        this.gravity = gravity;
        state = startState;
        view.setVisibility(startState == State.SHOWED ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (state == State.SHOWED) return;
        state = State.SHOWED;
        view.setVisibility(View.VISIBLE);
        view.animate().cancel();
        setOffset(offset());
        view.animate().translationX(0).translationY(0).setDuration(300).start();
    }

    public void hide() {
        if (state == State.HIDDEN) return;
        state = State.HIDDEN;
        view.animate().cancel();
        float off = offset();
        view.animate().translationX(isVertical() ? 0 : off).translationY(isVertical() ? off : 0).setDuration(300)
                .withEndAction(() -> {
                    if (state == State.HIDDEN) view.setVisibility(View.GONE);
                }).start();
    }

    private boolean isVertical() {
        return gravity == Gravity.BOTTOM || gravity == Gravity.TOP;
    }

    /** How far the panel moves to leave through its edge. */
    private float offset() {
        switch (gravity) {
            case Gravity.TOP:
                return -view.getHeight();
            case Gravity.START:
            case Gravity.LEFT:
                return -view.getWidth();
            case Gravity.END:
            case Gravity.RIGHT:
                return view.getWidth();
            default:
                return view.getHeight();
        }
    }

    private void setOffset(float off) {
        view.setTranslationX(isVertical() ? 0 : off);
        view.setTranslationY(isVertical() ? off : 0);
    }
}
