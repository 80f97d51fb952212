/*
 * Binds the activity's progress spinner and its fragment container view from the layout, and sets
 * both back to null on reset.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RequestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RequestActivity target, Object source) {
    target.spinner = (ProgressBar) finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    // Kept as a plain View, so no cast is needed.
    target.fragmentLayout = finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
  }

  public static void reset(RequestActivity target) {
    target.spinner = null;
    target.fragmentLayout = null;
  }
}
