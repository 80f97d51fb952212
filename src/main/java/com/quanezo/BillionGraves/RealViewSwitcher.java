package com.quanezo.BillionGraves;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time; a horizontal swipe moves to the next or previous one.
 */
public class RealViewSwitcher extends FrameLayout {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private int currentScreen;
	private OnScreenSwitchListener listener;
	private final GestureDetector detector;

	public RealViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int next = currentScreen + (velocityX < 0 ? 1 : -1);
				if (Math.abs(velocityX) > Math.abs(velocityY) && next >= 0 && next < getChildCount()) {
					setCurrentScreen(next);
					if (listener != null) {
						listener.onScreenSwitched(next);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setVisibility(getChildCount() - 1 == currentScreen ? VISIBLE : GONE);
	}

	public void setCurrentScreen(int screen) {
		currentScreen = screen;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == screen ? VISIBLE : GONE);
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
