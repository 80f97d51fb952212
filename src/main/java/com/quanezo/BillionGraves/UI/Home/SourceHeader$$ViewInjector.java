/*
 * Binds the TextView with id text inside a SourceHeader to its text field, and reset sets that
 * field back to null so the header no longer holds the view.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SourceHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SourceHeader target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(SourceHeader target) {
    target.text = null;
  }
}
