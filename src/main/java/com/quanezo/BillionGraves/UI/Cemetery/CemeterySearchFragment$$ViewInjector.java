/*
 * Looks up the search fragment's loading indicator, name field and three location spinners in the
 * source and assigns them to the fragment. It then wires the search and nearest buttons to the
 * fragment's search and nearby methods. The buttons are not kept in fields; only their click
 * listeners refer to the fragment. reset nulls the five assigned view fields.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class CemeterySearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeterySearchFragment target, Object source) {
    View view;
    // Kept as a plain View because the fragment only toggles its visibility.
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = view;
    view = finder.findRequiredView(source, R.id.cemeteryName, "field 'cemeteryName'");
    target.cemeteryName = (EditText) view;
    view = finder.findRequiredView(source, R.id.country, "field 'country'");
    target.country = (MaterialSpinner) view;
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = (MaterialSpinner) view;
    view = finder.findRequiredView(source, R.id.county, "field 'county'");
    target.county = (MaterialSpinner) view;
    // As with the fields, a missing id fails fast, with a message naming the method that needs the
    // view.
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.search();
        }
      });
    view = finder.findRequiredView(source, R.id.nearest, "method 'nearby'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.nearby();
        }
      });
  }

  /**
   * The click listeners stay attached to their views; only the field references are dropped.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeterySearchFragment target) {
    target.spinner = null;
    target.cemeteryName = null;
    target.country = null;
    target.state = null;
    target.county = null;
  }
}
