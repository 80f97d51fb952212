/*
 * Binds the cancel and search text views to fields of the target activity, routing their clicks to
 * cancel() and search(). Both ids are looked up as required views. reset sets both fields back to
 * null so the activity no longer holds the views.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryMapRecordSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapRecordSearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.cancel();
        }
      }
    );
    // Same pattern as cancel: the view is stored in the field and its click is forwarded to the
    // matching method.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.search();
        }
      }
    );
  }
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapRecordSearchActivity target) {
    target.cancel = null;
    target.search = null;
  }
}
