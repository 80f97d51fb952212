/*
 * Binds the image, name, life span and cemetery text views of a RequestCemeteryResultView, and
 * sets all four back to null on reset.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RequestCemeteryResultView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RequestCemeteryResultView target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.lifeSpan = (TextView) finder.findRequiredView(source, R.id.lifeSpan, "field 'lifeSpan'");
    // The field name differs from the id: cemeteryText is bound to R.id.cemetery.
    target.cemeteryText = (TextView) finder.findRequiredView(source, R.id.cemetery, "field 'cemeteryText'");
  }

  public static void reset(RequestCemeteryResultView target) {
    target.image = null;
    target.name = null;
    target.lifeSpan = null;
    target.cemeteryText = null;
  }
}
