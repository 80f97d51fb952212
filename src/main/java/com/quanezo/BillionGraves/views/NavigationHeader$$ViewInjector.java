/*
 * Binds each injected field of a NavigationHeader to the child view with the matching id inside
 * source, using the Finder to look each one up as a required view. It also attaches a click
 * listener to the login view that forwards to the header's login method. reset clears the same
 * references so the header no longer holds any of the views.
 */
package com.quanezo.BillionGraves.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class NavigationHeader$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final NavigationHeader target, Object source) {
    View view;
    target.userName = (TextView) finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userImage = (ImageView) finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userEmail = (TextView) finder.findRequiredView(source, R.id.userEmail, "field 'userEmail'");
    target.helpedText = (TextView) finder.findRequiredView(source, R.id.helpedText, "field 'helpedText'");
    target.imagesUploadedText = (TextView) finder.findRequiredView(source, R.id.imagesUploadedText, "field 'imagesUploadedText'");
    target.transcriptionsText = (TextView) finder.findRequiredView(source, R.id.transcriptionsText, "field 'transcriptionsText'");
    target.blueArea = finder.findRequiredView(source, R.id.blueArea, "field 'blueArea'");
    target.whiteArea = finder.findRequiredView(source, R.id.whiteArea, "field 'whiteArea'");
    // One lookup serves both the login field and its click binding, so the description names both.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = view;
    // The listener captures the final target, so every click calls login on the header this
    // injection filled in.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View clicked) {
          target.login();
        }
      });
  }

  /**
   * Nulls exactly the nine fields that inject sets; the click listener stays attached to the login
   * view itself.
   */
  public static void reset(NavigationHeader target) {
    target.userName = null;
    target.userImage = null;
    target.userEmail = null;
    target.helpedText = null;
    target.imagesUploadedText = null;
    target.transcriptionsText = null;
    target.blueArea = null;
    target.whiteArea = null;
    target.login = null;
  }
}
