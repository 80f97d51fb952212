/*
 * Connects IntroLoginOrRegisterView to its children. The email and password fields are only bound.
 * facebookLogin and showHidePassword are bound and also clickable. Six further ids get only click
 * listeners that forward to the view's action methods. inject runs from onFinishInflate with the
 * view as both target and source, so every id must lie inside that view's own hierarchy. reset
 * clears the four field references but leaves every click listener attached.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class IntroLoginOrRegisterView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntroLoginOrRegisterView target, Object source) {
    // Each lookup fails with the quoted text, naming the field or method that needed the id, when
    // the id is absent.
    target.email = (EditText) finder.findRequiredView(source, R.id.email, "field 'email'");
    target.password = (EditText) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.password, "field 'password'");
    // One local is reused for every lookup, and each anonymous listener captures the final target.
    View view;
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.facebookLogin, "field 'facebookLogin' and method 'loginWithFacebook'");
    target.facebookLogin = view;
    // Tapping facebookLogin runs loginWithFacebook, which shows the spinner and starts the SDK
    // login.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.loginWithFacebook();
        }
      });
    // The same view is stored as a TextView, because toggleShowPassword changes its label, and is
    // also the toggle button.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.showHidePassword, "field 'showHidePassword' and method 'toggleShowPassword'");
    target.showHidePassword = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.toggleShowPassword();
        }
      });
    // From here on the ids have no field, only a click handler, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.termsOfUsage, "method 'showTermsOfUse'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showTermsOfUse();
        }
      });
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.privacyPolicy, "method 'showPrivacyPolicy'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showPrivacyPolicy();
        }
      });
    // skipLogin passes the tap on to the hosting activity's listener, if it has one.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.skip, "method 'skipLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.skipLogin();
        }
      });
    // signup runs register, which asks for agreement to the terms before sending anything.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.signup, "method 'register'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.register();
        }
      });
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.forgotPassword, "method 'sendForgotPasswordEmail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sendForgotPasswordEmail();
        }
      });
    // loginButton runs login, which validates both fields before any request is sent.
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.loginButton, "method 'login'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.login();
        }
      });
  }

  /**
   * Clearing the fields does not detach the listeners set in inject.
   */
  public static void reset(IntroLoginOrRegisterView target) {
    target.email = null;
    target.password = null;
    target.facebookLogin = null;
    target.showHidePassword = null;
  }
}
