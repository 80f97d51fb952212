/*
 * Binds LoadingOverlay's text field to its view and clears it again for Butter Knife.
 */
package com.quanezo.BillionGraves.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LoadingOverlay$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoadingOverlay target, Object source) {
    View view;
    // A required lookup: it fails if the source has no view with id text, rather than leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(LoadingOverlay target) {
    target.text = null;
  }
}
