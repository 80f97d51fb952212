/*
 * Binds FocusTapView's marker container and fill image by resource id when onFinishInflate calls
 * ButterKnife.inject; reset clears both fields again. findRequiredView throws if either id is
 * missing from the inflated layout, and the quoted field description is used in its message.
 */
package com.quanezo.BillionGraves.UI.Camera;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class FocusTapView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Camera.FocusTapView target, Object source) {
    target.mFocusMarkerContainer = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.focusMarkerContainer, "field 'mFocusMarkerContainer'");
    target.mFocusMarkerFill = (android.widget.ImageView) finder.findRequiredView(source, R.id.fill, "field 'mFocusMarkerFill'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Camera.FocusTapView target) {
    target.mFocusMarkerContainer = null;
    target.mFocusMarkerFill = null;
  }
}
