/*
 * Sets RecordFragment's list field to the view with id list, which must exist or ButterKnife
 * fails, and sets the field back to null on reset.
 */
package com.quanezo.BillionGraves.UI.RecordsPage;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
  }

  public static void reset(RecordFragment target) {
    target.list = null;
  }
}
