/*
 * Fills the name text and delete icon fields of an other-name row from its layout, and sends taps
 * on the icon to the row's removeName. reset clears both references.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class OtherNamesItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Transcribe.OtherNamesItemView target, Object source) {
    target.name = (android.widget.TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    View view;
    // findRequiredView fails when the id is missing, so the row layout must contain a delete view.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'removeName'");
    target.delete = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.removeName();
        }
      });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Transcribe.OtherNamesItemView target) {
    target.name = null;
    target.delete = null;
  }
}
