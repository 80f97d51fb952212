/*
 * Binds ForceLoginActivity's view pager and loading spinner from its layout by id, and later
 * clears both references.
 */
package com.quanezo.BillionGraves.UI.Intro;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.DisableableViewPager;

public class ForceLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForceLoginActivity target, Object source) {
    // findRequiredView fails with the quoted field description if an id is absent, so the inflated
    // layout must contain both views.
    target.viewPager = (DisableableViewPager) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.spinner = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
  }

  /**
   * Only drops the activity's references; the views themselves are left as they are.
   */
  public static void reset(ForceLoginActivity target) {
    target.viewPager = null;
    target.spinner = null;
  }
}
