/*
 * Binds the controller's name and year inputs, the notes input and the names container from the
 * source, and routes clicks on the add-name and add-request buttons to the matching controller
 * methods.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class AddRequestFragment$AddRequestController$$ViewInjector {
  /**
   * Any missing id makes findRequiredView throw, so the layout must contain all eight views.
   */
  public static void inject(ButterKnife.Finder finder, final AddRequestFragment.AddRequestController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.givenNames, "field 'givenNames'");
    target.givenNames = (EditText) view;
    view = finder.findRequiredView(source, R.id.familyNames, "field 'familyNames'");
    target.familyNames = (EditText) view;
    view = finder.findRequiredView(source, R.id.birthYear, "field 'birthYear'");
    target.birthYear = (EditText) view;
    view = finder.findRequiredView(source, R.id.deathYear, "field 'deathYear'");
    target.deathYear = (EditText) view;
    view = finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.notes = (EditText) view;
    view = finder.findRequiredView(source, R.id.names, "field 'names'");
    target.names = (ViewGroup) view;
    // The button itself is not stored; only its click listener refers to the target.
    view = finder.findRequiredView(source, R.id.addName, "method 'addName'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.addName();
      }
    });
    view = finder.findRequiredView(source, R.id.addRequest, "method 'addRequest'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.addRequest();
      }
    });
  }

  /**
   * Clears the six view fields only; the two click listeners stay attached to their buttons and
   * keep a reference to the target.
   */
  public static void reset(AddRequestFragment.AddRequestController target) {
    target.givenNames = null;
    target.familyNames = null;
    target.birthYear = null;
    target.deathYear = null;
    target.notes = null;
    target.names = null;
  }
}
