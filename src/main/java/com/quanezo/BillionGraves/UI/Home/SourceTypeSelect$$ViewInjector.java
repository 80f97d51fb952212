/*
 * Attaches the image and typeName children of a SourceTypeSelect to its fields; findRequiredView
 * throws if either id is absent. reset sets both fields back to null.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SourceTypeSelect$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SourceTypeSelect target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.typeName, "field 'typeName'");
    target.typeName = (TextView) view;
  }

  public static void reset(SourceTypeSelect target) {
    target.image = null;
    target.typeName = null;
  }
}
