/*
 * Floating overlay with accuracy, link and transcribe buttons, shown in its own window on top of
 * other apps. onFinishInflate binds the icons and makes the view its own touch listener.
 * addToWindow then builds the window params, which onTouch edits to drag the overlay sideways, and
 * removeFromWindow takes the overlay off the screen again. Tapping link toggles image linking and
 * reports it through NativeCameraListener, and setAccuracy recolors the accuracy icon.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.util.DeviceMethods;

public class NativeCameraView extends LinearLayout implements View.OnTouchListener
{
  private static final String TAG = "NativeCameraView";
  @InjectView(R.id.accuracy)
  IconicsImageView accuracy;
  @InjectView(R.id.link)
  IconicsImageView link;
  @InjectView(R.id.transcribe)
  IconicsImageView transcribe;
  /**
   * Null until addToWindow runs; onTouch reads and updates it in place.
   */
  private WindowManager.LayoutParams params;
  private WindowManager windowManager;
  /**
   * Offset from the touch's raw x to the window's x, recorded on ACTION_DOWN.
   */
  private float dX;
  private boolean linkImages = false;
  private NativeCameraListener listener;

  public NativeCameraView(Context context)
  {
    super(context);
  }

  public NativeCameraView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NativeCameraView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

    ButterKnife.inject(this);

    setOnTouchListener(this);
  }

  public void addToWindow()
  {
    int layout_parms = WindowManager.LayoutParams.WRAP_CONTENT;
    int type;

    // API 26 and later need TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_PHONE. Either type
    // needs the draw-over-other-apps permission for addView to succeed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
    else
    {
      type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    // Not focusable and not touch modal, so key events go to the app beneath and touches outside
    // the overlay pass through to the windows behind it.
    params = new WindowManager.LayoutParams(layout_parms, layout_parms,
      type,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
      PixelFormat.TRANSLUCENT);

    // With bottom-left gravity, x and y are offsets from the left and bottom edges, which places
    // the overlay 50 dp in and 10 dp up.
    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    params.x = DeviceMethods.dipToPixels(50, getContext());
    params.y = DeviceMethods.dipToPixels(10, getContext());
    // Requests landscape orientation while the overlay is shown.
    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    windowManager.addView(this, params);
  }

  public void removeFromWindow()
  {
    // Must follow addToWindow; WindowManager throws if the view was never added.
    windowManager.removeView(this);
  }

  @OnClick(R.id.link)
  public void linkImages()
  {
    // Both branches call the listener, so setListener must be called before the first tap. Orange
    // marks linking as on, blue as off.
    linkImages = !linkImages;
    if (linkImages)
    {
      this.listener.startLinkingImages();
      link.setBackgroundResource(R.drawable.circle_button_orange);
    }
    else
    {
      this.listener.stopLinkingImages();
      link.setBackgroundResource(R.drawable.circle_button_blue);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // Example: a window x of 150 and a touch at raw x 400 give dX = -250; moving to raw x 460
      // then sets x to 210. Only x changes, so the drag is horizontal.
      dX = params.x - event.getRawX();

      return true;

    case MotionEvent.ACTION_MOVE:
      int x = (int) (event.getRawX() + dX);
      params.x = x;
      windowManager.updateViewLayout(this, params);

      return true;
    default:
      // Returning false for up and other actions lets the view's normal touch handling receive
      // them.
      return false;
    }

  }

  public void setAccuracy(CameraAccuracy cameraAccuracy)
  {
    // Shows green with the fixed icon when CameraAccuracy.isGoodEnough is true, and red with the
    // not-fixed icon otherwise.
    if (cameraAccuracy.isGoodEnough(this.getContext()))
    {
      accuracy.setIcon(GoogleMaterial.Icon.gmd_gps_fixed);
      accuracy.setBackgroundResource(R.drawable.circle_button_green);
    }
    else
    {
      accuracy.setIcon(GoogleMaterial.Icon.gmd_gps_not_fixed);
      accuracy.setBackgroundResource(R.drawable.circle_button_red);
    }
  }

  public void setListener(NativeCameraListener listener)
  {

    this.listener = listener;
  }

  /**
   * Implemented by the host to start and stop image linking when the link button is toggled.
   */
  public interface NativeCameraListener
  {
    void startLinkingImages();

    void stopLinkingImages();
  }
}
