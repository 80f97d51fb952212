/*
 * Binds the account screen's widgets to AccountFragment's fields and wires its two buttons to the
 * fragment's change methods. The fragment calls inject once its layout is inflated. Each widget is
 * looked up by resource id in the inflated source and cast to the field's type. reset clears the
 * same seven fields.
 */
package com.quanezo.BillionGraves.UI.Dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class AccountFragment$$ViewInjector {
  /**
   * Every lookup is required, so the layout must contain all seven ids; the description string
   * names the field in ButterKnife's error when one is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Dashboard.AccountFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.changeUsername, "field 'changeUsername' and method 'changeUsername'");
    target.changeUsername = (Button) view;
    // The listener calls back into the target itself, so the button never duplicates the
    // fragment's logic.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.changeUsername();
        }
      });
    view = finder.findRequiredView(source, R.id.currentPassword, "field 'currentPassword'");
    target.currentPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (TextView) view;
    view = finder.findRequiredView(source, R.id.password2, "field 'password2'");
    target.password2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'changePassword'");
    target.changePassword = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.changePassword();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (View) view;
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Dashboard.AccountFragment target) {
    target.username = null;
    target.changeUsername = null;
    target.currentPassword = null;
    target.password = null;
    target.password2 = null;
    target.changePassword = null;
    target.spinner = null;
  }
}
