/*
 * Sets DatesView's born, married and death fields from the views with the same ids, failing if any
 * is missing. reset clears all three.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class DatesView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DatesView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.born, "field 'born'");
    target.born = (TextView) view;
    view = finder.findRequiredView(source, R.id.married, "field 'married'");
    target.married = (TextView) view;
    view = finder.findRequiredView(source, R.id.death, "field 'death'");
    target.death = (TextView) view;
  }

  public static void reset(DatesView target) {
    target.born = null;
    target.married = null;
    target.death = null;
  }
}
