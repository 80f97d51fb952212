/*
 * Wires the other-names editor to its layout. It fills the list, the two name fields and the two
 * buttons. A row tap goes to selectOtherName, the relationship button to showRelationshipDialog,
 * and the add button to addOtherName. reset clears every field reference.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class OtherNamesView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Transcribe.OtherNamesView target, Object source) {
    View view;
    // The list is fetched once and stored as the list field, and it also gets the item-click
    // listener.
    view = finder.findRequiredView(source, R.id.otherNamesList, "field 'list' and method 'selectOtherName'");
    target.list = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the tapped row's position, p2, is passed on. The view, parent and id arguments
          // are dropped.
          target.selectOtherName(p2);
        }
      });
    // A missing id makes findRequiredView fail, so the layout must have both name fields.
    target.givenNames = (android.widget.EditText) finder.findRequiredView(source, R.id.otherGivenNames, "field 'givenNames'");
    target.familyNames = (android.widget.EditText) finder.findRequiredView(source, R.id.otherFamilyNames, "field 'familyNames'");
    // The relationship button is stored in the field and also opens the picker dialog.
    view = finder.findRequiredView(source, R.id.otherNamesRelationship, "field 'relationship' and method 'showRelationshipDialog'");
    target.relationship = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showRelationshipDialog();
        }
      });
    // The same button adds a new entry or saves the one being edited, depending on the view's
    // state.
    view = finder.findRequiredView(source, R.id.addOtherName, "field 'add' and method 'addOtherName'");
    target.add = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addOtherName();
        }
      });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Transcribe.OtherNamesView target) {
    target.list = null;
    target.givenNames = null;
    target.familyNames = null;
    target.relationship = null;
    target.add = null;
  }
}
