/*
 * Binds the activity's loading overlay, progress spinner and fragment container from source by id.
 * Reset nulls all three.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class RecordDetailsActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing from source, naming the field in its message.
   * fragmentLayout is assigned as a plain View without a cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity target, Object source) {
    target.loading = (LoadingOverlay) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.loading, "field 'loading'");
    target.spinner = (ProgressBar) finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.fragmentLayout = finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity target) {
    target.loading = null;
    target.spinner = null;
    target.fragmentLayout = null;
  }
}
