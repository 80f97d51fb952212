/*
 * Draws an animated focus marker. show sizes this view, moves the marker container so its center
 * sits on the tapped point, and plays a shrink-in animation; two seconds after the fill finishes
 * growing, a hide is scheduled. hide cancels any pending hide and plays either a fade-out or a
 * pulse-and-fade failure animation. The marker child views are bound in onFinishInflate, so show
 * and hide need an inflated layout.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanezo.BillionGraves.R;

public class FocusTapView extends FrameLayout
{
  @InjectView(R.id.focusMarkerContainer)
  FrameLayout mFocusMarkerContainer;

  @InjectView(R.id.fill)
  ImageView mFocusMarkerFill;

  public FocusTapView(Context context)
  {
    super(context);
  }

  public FocusTapView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public FocusTapView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();

    ButterKnife.inject(this);
  }

  /**
   * The first float sets the target scale on both axes, and the second sets the target alpha.
   * setListener replaces any listener left from an earlier call, so passing null clears it.
   */
  private static void animate(View view, float from, float to, long duration, long delay, Animator.AnimatorListener listener) {
    view.animate()
      .scaleX(from)
      .scaleY(from)
      .alpha(to)
      .setDuration(duration)
      .setStartDelay(delay)
      .setListener(listener)
      .start();
  }

  public void show(PointF point, int size)
  {
    // Cancelling first means a repeated tap restarts the two-second timeout instead of stacking
    // hides.
    removeCallbacks(mFocusMarkerHideRunnable);

    // Needs layout params already set by the parent; the view is resized to a square of size by
    // size.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.width = size;
    layoutParams.height = size;
    setLayoutParams(layoutParams);

    mFocusMarkerContainer.clearAnimation();
    mFocusMarkerFill.clearAnimation();

    // Translating by half the size puts the marker's center on the point. For point (300, 200) and
    // size 100, the container moves to (250, 150).
    int x = (int) (point.x - size / 2);
    int y = (int) (point.y - size / 2);
    mFocusMarkerContainer.setTranslationX(x);
    mFocusMarkerContainer.setTranslationY(y);

    // The container starts enlarged by 1.36 and the fill starts at zero scale; both animate to
    // scale 1 over 300 ms.
    mFocusMarkerContainer.setScaleX(1.36f);
    mFocusMarkerContainer.setScaleY(1.36f);
    mFocusMarkerContainer.setAlpha(1.0f);

    mFocusMarkerFill.setScaleX(0.0f);
    mFocusMarkerFill.setScaleY(0.0f);
    mFocusMarkerFill.setAlpha(1.0f);

    animate(mFocusMarkerContainer, 1.0f, 1.0f, 300, 0, null);
    animate(mFocusMarkerFill, 1.0f, 1.0f, 300, 0, new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        super.onAnimationEnd(animation);

        postDelayed(mFocusMarkerHideRunnable, 2000);
      }
    });
  }

  /**
   * The timeout path always plays the failure animation.
   */
  private final Runnable mFocusMarkerHideRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      hide(false);
    }
  };

  public void hide(boolean success)
  {
    removeCallbacks(mFocusMarkerHideRunnable);

    if (success)
    {
      Log.e("FOCUSTAPVIEW", "SUCCESS");
      // Success: both views fade to transparent over 500 ms at scale 1.
      animate(mFocusMarkerContainer, 1.0f, 0.0f, 500, 0, null);
      animate(mFocusMarkerFill, 1.0f, 0.0f, 500, 0, null);
    }
    else
    {
      Log.e("FOCUSTAPVIEW", "FAIL");
      // Failure: the fill collapses and fades out, and the container grows to 1.36 while staying
      // opaque. After a further 1000 ms delay, the container fades out over 200 ms.
      animate(mFocusMarkerFill, 0.0f, 0.0f, 500, 0, null);
      animate(mFocusMarkerContainer, 1.36f, 1.0f, 500, 0, new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          animate(mFocusMarkerContainer, 1.36f, 0.0f, 200, 1000, null);
        }
      });
    }
  }
}
