/*
 * Binds and clears the map fragment's zoom hint: inject looks up the required zoom_hint view in
 * the given source and assigns it to the target, and reset sets that field back to null.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteriesMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteriesMapFragment target, Object source) {
    target.zoomHint = (TextView) finder.findRequiredView(source, R.id.zoom_hint, "field 'zoomHint'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteriesMapFragment target) {
    target.zoomHint = null;
  }
}
