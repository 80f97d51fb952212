/*
 * Binds the two container views of RequestsActivity by id through ButterKnife's findRequiredView,
 * which fails if either id is missing from the layout. reset nulls both fields so the activity no
 * longer holds its views.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RequestsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Request.RequestsActivity target, Object source) {
    target.fragmentLayout = (View) finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
    target.listFragmentLayout = (View) finder.findRequiredView(source, R.id.listFragmentLayout, "field 'listFragmentLayout'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Request.RequestsActivity target) {
    target.fragmentLayout = null;
    target.listFragmentLayout = null;
  }
}
