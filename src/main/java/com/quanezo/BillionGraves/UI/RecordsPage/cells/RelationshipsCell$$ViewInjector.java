/*
 * Binds the wrapper field of a RelationshipsCell to its layout view on inject, and sets it back to
 * null on reset.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RelationshipsCell$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RelationshipsCell target, Object source) {
    // This is a required lookup, so a layout without this id makes inject fail instead of leaving
    // wrapper null.
    target.wrapper = (LinearLayout) finder.findRequiredView(source, R.id.relationships_wrapper, "field 'wrapper'");
  }

  public static void reset(RelationshipsCell target) {
    target.wrapper = null;
  }
}
