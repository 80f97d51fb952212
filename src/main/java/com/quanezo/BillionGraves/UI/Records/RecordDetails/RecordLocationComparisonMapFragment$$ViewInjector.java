/*
 * Binds the layout's use view so that a click calls the target fragment's useLocation.
 * findRequiredView fails when that id is missing, and reset has nothing to clear because no fields
 * are stored.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

// Generated code from Butter Knife. Do not modify!
public class RecordLocationComparisonMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordLocationComparisonMapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.use, "method 'useLocation'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.useLocation();
        }
      });
  }

  public static void reset(RecordLocationComparisonMapFragment target) {
  }
}
