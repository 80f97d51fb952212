/*
 * Binds LoginActivity's views from its inflated layout by id, using the ButterKnife Finder on
 * source, and wires two click handlers to activity methods. inject must run after the layout is
 * set, and reset later drops the stored view references.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Intro.LoginActivity target, Object source) {
    // findRequiredView fails, quoting the description string, when an id is absent from the
    // layout, so every id looked up here must exist there.
    target.email = (android.widget.EditText) finder.findRequiredView(source, R.id.email, "field 'email'");
    target.password = (android.widget.EditText) finder.findRequiredView(source, R.id.password, "field 'password'");
    View view;
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.facebookLogin, "field 'facebookLogin' and method 'loginWithFacebook'");
    target.facebookLogin = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.loginWithFacebook();
        }
      });
    target.spinner = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.spinner, "field 'spinner'");
    target.loginButton = (com.facebook.login.widget.LoginButton) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.login_button, "field 'loginButton'");
    // The view with id cancel is kept in no field and is only wired to call login, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cancel, "method 'login'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.login();
        }
      });
  }

  /**
   * Only the five fields are nulled; the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Intro.LoginActivity target) {
    target.email = null;
    target.password = null;
    target.facebookLogin = null;
    target.spinner = null;
    target.loginButton = null;
  }
}
