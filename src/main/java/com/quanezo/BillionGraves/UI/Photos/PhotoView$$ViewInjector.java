/*
 * Links a PhotoView's view fields to the child views with matching ids, and clears them again.
 * inject looks up each id through the finder, passing a field description for the error raised
 * when a required view is missing. It casts to ImageView, TextView or ProgressBar where the field
 * needs that type. reset nulls every field so the cell no longer holds its child views.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PhotoView$$ViewInjector {
  /**
   * PhotoView passes itself as both target and source, so the lookup searches its own inflated
   * children.
   */
  public static void inject(ButterKnife.Finder finder, final PhotoView target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    // Fields without a cast stay plain View references; they are only shown or hidden.
    target.uploaded = finder.findRequiredView(source, R.id.uploaded, "field 'uploaded'");
    target.needsUpload = (TextView) finder.findRequiredView(source, R.id.needsUpload, "field 'needsUpload'");
    target.uploading = finder.findRequiredView(source, R.id.uploading, "field 'uploading'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.selected = finder.findRequiredView(source, R.id.selected, "field 'selected'");
    target.transcribed = finder.findRequiredView(source, R.id.transcribed, "field 'transcribed'");
    target.imageIcon = finder.findRequiredView(source, R.id.imageIcon, "field 'imageIcon'");
    target.videoIcon = finder.findRequiredView(source, R.id.videoIcon, "field 'videoIcon'");
    target.linkIcon = finder.findRequiredView(source, R.id.linkIcon, "field 'linkIcon'");
  }

  public static void reset(PhotoView target) {
    target.image = null;
    target.uploaded = null;
    target.needsUpload = null;
    target.uploading = null;
    target.progressBar = null;
    target.selected = null;
    target.transcribed = null;
    target.imageIcon = null;
    target.videoIcon = null;
    target.linkIcon = null;
  }
}
