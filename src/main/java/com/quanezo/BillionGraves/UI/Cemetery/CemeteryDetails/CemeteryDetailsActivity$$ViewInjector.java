/*
 * Binds three views from an inflated layout onto the cemetery details activity's package-visible
 * fields, and clears them again; inject must run before the activity touches those fields.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class CemeteryDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsActivity target, Object source) {
    // Each lookup is by resource id in source, and the quoted text names the field in the failure
    // raised when a required view is absent.
    target.loading = (LoadingOverlay) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.spinner = (ProgressBar) finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.fragmentLayout = (View) finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to views from the discarded
   * layout.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsActivity target) {
    target.loading = null;
    target.spinner = null;
    target.fragmentLayout = null;
  }
}
