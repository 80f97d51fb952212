/*
 * Binds the three child views of a PhotosByCemeteryView, the last image, cemetery name and image
 * count, by resource id onto its fields, and clears them again in reset. inject has to run before
 * anything uses those fields.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PhotosByCemeteryView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Photos.PhotosByCemeteryView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lastImage, "field 'lastImage'");
    target.lastImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cemeteryName, "field 'cemeteryName'");
    target.cemeteryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageCount, "field 'imageCount'");
    target.imageCount = (TextView) view;
  }

  /**
   * Drops the view references so the row no longer holds them.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Photos.PhotosByCemeteryView target) {
    target.lastImage = null;
    target.cemeteryName = null;
    target.imageCount = null;
  }
}
