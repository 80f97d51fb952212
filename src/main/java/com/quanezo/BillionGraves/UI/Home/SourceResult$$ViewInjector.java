/*
 * Looks up the image, name, type, description and selectBox children of a SourceResult, casts each
 * one to its widget type and stores it in the matching field. A missing id makes findRequiredView
 * throw, and a view of the wrong type fails the cast.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SourceResult$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SourceResult target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.selectBox, "field 'selectBox'");
    target.selectBox = (CheckBox) view;
  }

  /**
   * Drops every bound child reference so the row no longer holds its views.
   */
  public static void reset(SourceResult target) {
    target.image = null;
    target.name = null;
    target.type = null;
    target.description = null;
    target.selectBox = null;
  }
}
