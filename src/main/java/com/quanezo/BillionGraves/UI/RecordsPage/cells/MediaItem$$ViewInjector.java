/*
 * Sets MediaItem's image field to the required view with id media_image and clears it on reset.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class MediaItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MediaItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_image, "field 'image'");
    target.image = (ImageView) view;
  }

  public static void reset(MediaItem target) {
    target.image = null;
  }
}
