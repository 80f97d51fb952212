/*
 * Binds NativeCameraView's accuracy, link and transcribe icons by resource id and wires a click on
 * the link icon to target.linkImages; reset nulls the three fields. findRequiredView throws if an
 * id is missing, and the quoted field description is used in its message. The click listener keeps
 * its own reference to target, so it still calls linkImages on that view after reset.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class NativeCameraView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Camera.NativeCameraView target, Object source) {
    target.accuracy = (com.mikepenz.iconics.view.IconicsImageView) finder.findRequiredView(source, R.id.accuracy, "field 'accuracy'");
    View view;
    view = finder.findRequiredView(source, R.id.link, "field 'link' and method 'linkImages'");
    target.link = (com.mikepenz.iconics.view.IconicsImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.linkImages();
        }
      });
    target.transcribe = (com.mikepenz.iconics.view.IconicsImageView) finder.findRequiredView(source, R.id.transcribe, "field 'transcribe'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Camera.NativeCameraView target) {
    target.accuracy = null;
    target.link = null;
    target.transcribe = null;
  }
}
