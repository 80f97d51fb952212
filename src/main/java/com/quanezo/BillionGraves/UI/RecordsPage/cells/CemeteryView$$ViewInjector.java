/*
 * Binds CemeteryView's name and location text views and makes a tap on the name call
 * openCemeteryPage. reset nulls both fields but leaves the click listener on the name view.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CemeteryView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'openCemeteryPage'");
    target.name = (TextView) view;
    // The view found for the name field also gets the click listener, so a single lookup serves
    // both bindings.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.openCemeteryPage();
        }
      });
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) view;
  }

  public static void reset(CemeteryView target) {
    target.name = null;
    target.location = null;
  }
}
