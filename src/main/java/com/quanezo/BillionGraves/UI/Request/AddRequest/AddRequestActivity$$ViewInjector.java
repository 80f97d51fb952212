/*
 * Looks up the activity's progress spinner and fragment container by id in the given source and
 * stores them on the target; findRequiredView throws if either view is missing, and reset nulls
 * both fields.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class AddRequestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddRequestActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
    target.fragmentLayout = view;
  }

  public static void reset(AddRequestActivity target) {
    target.spinner = null;
    target.fragmentLayout = null;
  }
}
