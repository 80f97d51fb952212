/*
 * Binds the dashboard's profile widgets and stats list to DashboardFragment's fields, and makes
 * the account view open the account screen. Each view is required and cast to its field's type.
 * reset clears the six field references.
 */
package com.quanezo.BillionGraves.UI.Dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class DashboardFragment$$ViewInjector {
  /**
   * Runs from the fragment's onCreateView on the inflated layout, so every listed id must exist
   * there.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Dashboard.DashboardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'user_avatar'");
    target.user_avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.referrer, "field 'referrer'");
    target.referrer = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_email, "field 'user_email'");
    target.user_email = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.verified_status, "field 'verified_status'");
    target.verified_status = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_stats, "field 'user_stats'");
    target.user_stats = (ListView) view;
    // The account view is bound to no field, only to a click listener, which is why reset does not
    // touch it.
    view = finder.findRequiredView(source, R.id.account, "method 'showAccountActivity'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.showAccountActivity();
        }
      });
  }

  /**
   * Only the field references are cleared; the account view's listener stays attached.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Dashboard.DashboardFragment target) {
    target.user_avatar = null;
    target.referrer = null;
    target.user_email = null;
    target.user_name = null;
    target.verified_status = null;
    target.user_stats = null;
  }
}
