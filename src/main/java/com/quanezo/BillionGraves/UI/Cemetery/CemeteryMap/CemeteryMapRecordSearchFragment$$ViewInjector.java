/*
 * Binds the record search fragment's four text inputs and its search button from an inflated view.
 * inject looks up each required view by id, stores the EditText in the target's field, and
 * attaches a listener that forwards each text change or click to a method on the target. reset
 * clears the stored field references. The description string given to findRequiredView names the
 * field and method tied to that id, so a missing view can be reported by name.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryMapRecordSearchFragment$$ViewInjector {
  /**
   * Must run after the layout holding these ids has been inflated, because source is the view that
   * gets searched. Each anonymous listener captures target, so the fragment's methods run against
   * whatever state the fragment holds when the event fires.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapRecordSearchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.givenNames, "field 'givenNames' and method 'onGivenNamesChanged'");
    target.givenNames = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
        // The forwarding happens in onTextChanged, not afterTextChanged, and the CharSequence is
        // cast to Editable, which is what an EditText's text is. Any change fires it, including
        // text placed by setText, and not only typing.
        target.onGivenNamesChanged((android.text.Editable) p0);
      }
    });
    view = finder.findRequiredView(source, R.id.familyNames, "field 'familyNames' and method 'onFamilyNamesChanged'");
    target.familyNames = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
        target.onFamilyNamesChanged((android.text.Editable) p0);
      }
    });
    view = finder.findRequiredView(source, R.id.birthYear, "field 'birthYear' and method 'onBirthYearChanged'");
    target.birthYear = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
        target.onBirthYearChanged((android.text.Editable) p0);
      }
    });
    view = finder.findRequiredView(source, R.id.deathYear, "field 'deathYear' and method 'onDeathYearChanged'");
    target.deathYear = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
        target.onDeathYearChanged((android.text.Editable) p0);
      }
    });
    // The search button gets no field, only a click binding, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View p0) {
        target.search();
      }
    });
  }

  /**
   * Only the four field references are nulled; the text and click listeners stay attached to the
   * views themselves.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapRecordSearchFragment target) {
    target.givenNames = null;
    target.familyNames = null;
    target.birthYear = null;
    target.deathYear = null;
  }
}
