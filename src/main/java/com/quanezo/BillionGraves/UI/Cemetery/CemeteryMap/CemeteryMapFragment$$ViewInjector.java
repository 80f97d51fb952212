/*
 * Binds the fragment's directions view so that a click on it calls openCemeteryAddress on the
 * target fragment.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.directions, "method 'openCemeteryAddress'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.openCemeteryAddress();
        }
      }
    );
  }
  /**
   * Nothing needs clearing here, because inject keeps no view in a field of the target and only
   * attaches a click listener.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapFragment target) {
  }
}
