/*
 * Connects three required views in the select-photo-type layout to SelectPhotoTypeFragment. inject
 * attaches click listeners that call startCamera, showSupportingRecordFlow or
 * startCameraForCemeteryGate on the target fragment.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SelectPhotoTypeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectPhotoTypeFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent and names the bound method in its error, so the
    // layout must contain headstone, supporting and gate.
    view = finder.findRequiredView(source, R.id.headstone, "method 'startCamera'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.startCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.supporting, "method 'showSupportingRecordFlow'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.showSupportingRecordFlow();
        }
      });
    view = finder.findRequiredView(source, R.id.gate, "method 'startCameraForCemeteryGate'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.startCameraForCemeteryGate();
        }
      });
  }

  /**
   * There is nothing to clear because no fields are assigned, and the listeners stay on the views.
   */
  public static void reset(SelectPhotoTypeFragment target) {
  }
}
