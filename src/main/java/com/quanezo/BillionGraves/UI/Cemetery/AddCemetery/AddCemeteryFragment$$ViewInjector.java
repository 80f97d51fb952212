/*
 * Copies the add-cemetery form's views from a layout source into the fragment's package-visible
 * fields and routes two button clicks to fragment methods, while reset nulls those fields again.
 * inject has to run before the fragment reads any of these fields, and each lookup fails with the
 * quoted description if the id is missing from the layout.
 */
package com.quanezo.BillionGraves.UI.Cemetery.AddCemetery;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

// Generated code from Butter Knife. Do not modify!
public class AddCemeteryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.AddCemetery.AddCemeteryFragment target, Object source) {
    target.spinner = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.cemeteryName = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.cemeteryName, "field 'cemeteryName'");
    target.address = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.address, "field 'address'");
    target.city = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.city, "field 'city'");
    target.state = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.state, "field 'state'");
    target.country = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.country, "field 'country'");
    target.notes = (com.rengwuxian.materialedittext.MaterialEditText) finder.findRequiredView(source, R.id.notes, "field 'notes'");
    View view;
    // The add button is both kept in a field and given a click listener; the location button below
    // only gets a listener and is never stored.
    view = finder.findRequiredView(source, R.id.add_cemetery, "field 'addCemetery' and method 'addCemetery'");
    target.addCemetery = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addCemetery();
        }
      });
    view = finder.findRequiredView(source, R.id.useMyLocation, "method 'useMyLocation'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.useMyLocation();
        }
      });
  }

  /**
   * Only clears the fields; the click listeners set in inject stay on their views.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.AddCemetery.AddCemeteryFragment target) {
    target.spinner = null;
    target.cemeteryName = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.country = null;
    target.notes = null;
    target.addCemetery = null;
  }
}
