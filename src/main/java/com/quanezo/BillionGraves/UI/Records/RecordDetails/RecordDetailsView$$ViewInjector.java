/*
 * Binds RecordDetailsView's fields to views found by id in the source: the name, the three dates,
 * the four cemetery address lines, and the description and epitaph with their wrappers. It also
 * makes a tap on the cemetery view call showCemetery. reset nulls the twelve field references and
 * leaves that listener in place.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RecordDetailsView$$ViewInjector {
  /**
   * Every lookup is required, so the layout passed as source must contain each of these ids.
   */
  public static void inject(ButterKnife.Finder finder, final RecordDetailsView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fullname, "field 'fullName'");
    target.fullName = (TextView) view;
    view = finder.findRequiredView(source, R.id.born, "field 'born'");
    target.born = (TextView) view;
    view = finder.findRequiredView(source, R.id.married, "field 'married'");
    target.married = (TextView) view;
    view = finder.findRequiredView(source, R.id.died, "field 'died'");
    target.died = (TextView) view;
    view = finder.findRequiredView(source, R.id.cemeteryName, "field 'cemeteryName'");
    target.cemeteryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.cemeteryStreetAddress, "field 'cemeteryStreetAddress'");
    target.cemeteryStreetAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.cemeteryMunicipality, "field 'cemeteryMunicipality'");
    target.cemeteryMunicipality = (TextView) view;
    view = finder.findRequiredView(source, R.id.cemeteryCountry, "field 'cemeteryCountry'");
    target.cemeteryCountry = (TextView) view;
    view = finder.findRequiredView(source, R.id.epitaphWrapper, "field 'epitaphWrapper'");
    // The wrappers are stored as plain View because setRecord only changes their visibility.
    target.epitaphWrapper = view;
    view = finder.findRequiredView(source, R.id.epitaph, "field 'epitaph'");
    target.epitaph = (TextView) view;
    view = finder.findRequiredView(source, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    target.descriptionWrapper = view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    // The cemetery view is not stored; only its click listener refers to the target.
    view = finder.findRequiredView(source, R.id.cemetery, "method 'showCemetery'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.showCemetery();
        }
      });
  }

  /**
   * Clears view references only; the record field and the cemetery listener are untouched.
   */
  public static void reset(RecordDetailsView target) {
    target.fullName = null;
    target.born = null;
    target.married = null;
    target.died = null;
    target.cemeteryName = null;
    target.cemeteryStreetAddress = null;
    target.cemeteryMunicipality = null;
    target.cemeteryCountry = null;
    target.epitaphWrapper = null;
    target.epitaph = null;
    target.descriptionWrapper = null;
    target.description = null;
  }
}
