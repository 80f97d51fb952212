/*
 * Assigns CemeteryResult's four child views, found by id in the source view, to its fields, and
 * reset nulls them again.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryResult$$ViewInjector {
  /**
   * Every id is required in the source, and each cast assumes the view type the layout declares
   * for that id.
   */
  public static void inject(ButterKnife.Finder finder, CemeteryResult target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.location = (TextView) finder.findRequiredView(source, R.id.location, "field 'location'");
    target.imageCount = (TextView) finder.findRequiredView(source, R.id.imageCount, "field 'imageCount'");
  }

  public static void reset(CemeteryResult target) {
    target.image = null;
    target.name = null;
    target.location = null;
    target.imageCount = null;
  }
}
