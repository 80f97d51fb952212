/*
 * Binds PhotosActivity's spinner field to the progress bar with the spinner id, and reset clears
 * it again.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PhotosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotosActivity target, Object source) {
    target.spinner = (ProgressBar) finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
  }

  public static void reset(PhotosActivity target) {
    target.spinner = null;
  }
}
