/*
 * Binds the zoomable PhotoView with id image onto ViewImageActivity.image, and reset clears that
 * reference. inject has to run before anything loads into the field.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class ViewImageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Photos.ViewImageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (com.github.chrisbanes.photoview.PhotoView) view;
  }

  public static void reset(com.quanezo.BillionGraves.UI.Photos.ViewImageActivity target) {
    target.image = null;
  }
}
