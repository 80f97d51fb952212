/*
 * Binds the name and relation text views of a RelationshipsCellItem from its layout, and sets both
 * back to null on reset.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RelationshipsCellItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RelationshipsCellItem target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    // Both ids must be present in the item layout, otherwise inject fails.
    target.relation = (TextView) finder.findRequiredView(source, R.id.relation, "field 'relation'");
  }

  public static void reset(RelationshipsCellItem target) {
    target.name = null;
    target.relation = null;
  }
}
