/*
 * Fills a SettingsToggleView's name and toggle fields from the views with those ids under source;
 * reset nulls both fields again.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SettingsToggleView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Settings.SettingsToggleView target, Object source) {
    View view;
    // The quoted text only labels the field in the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.toggle, "field 'toggle'");
    target.toggle = (SwitchCompat) view;
  }

  public static void reset(com.quanezo.BillionGraves.UI.Settings.SettingsToggleView target) {
    target.name = null;
    target.toggle = null;
  }
}
