/*
 * Binds RegisterActivity's four text fields and spinner by id, and wires the facebookLogin and
 * register views to the activity's matching methods. inject needs the layout set first, and reset
 * nulls the five fields again.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Intro.RegisterActivity target, Object source) {
    target.email = (android.widget.EditText) finder.findRequiredView(source, R.id.email, "field 'email'");
    target.user_name = (android.widget.EditText) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.user_name, "field 'user_name'");
    target.password = (android.widget.EditText) finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password2 = (android.widget.EditText) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.password2, "field 'password2'");
    target.spinner = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.spinner, "field 'spinner'");
    View view;
    // The Facebook view is looked up only for its click handler, so no field stores it and reset
    // does not touch it.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.facebookLogin, "method 'loginWithFacebook'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.loginWithFacebook();
        }
      });
    // The register view calls register, which validates the form locally before any request is
    // sent.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.register, "method 'register'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.register();
        }
      });
  }

  /**
   * Listeners set by inject remain on their views; only the field references are cleared.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Intro.RegisterActivity target) {
    target.email = null;
    target.user_name = null;
    target.password = null;
    target.password2 = null;
    target.spinner = null;
  }
}
