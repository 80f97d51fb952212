/*
 * Binds the record-details controller to its layout. Each required view is looked up by id in the
 * source, cast to the field's type and stored, and click listeners forward taps to toggleFavorite,
 * takePhoto, getDirections and showRecordMap. reset clears only the three stored view references
 * and leaves the click listeners on the views.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.BGMediaViewPager;
import com.quanezo.BillionGraves.views.FavoriteStarView;

public class RecordDetailsFragment$RecordDetailsController$$ViewInjector {
  /**
   * Must run before the controller touches images, favorite or contentWrapper. The description
   * string passed to each lookup names the field or method that needed that view.
   */
  public static void inject(ButterKnife.Finder finder, final RecordDetailsFragment.RecordDetailsController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.images, "field 'images'");
    target.images = (BGMediaViewPager) view;
    // The favorite view is both stored as a field and used as the click target for toggleFavorite.
    view = finder.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'toggleFavorite'");
    target.favorite = (FavoriteStarView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.toggleFavorite();
        }
      });
    view = finder.findRequiredView(source, R.id.contentWrapper, "field 'contentWrapper'");
    target.contentWrapper = (ViewGroup) view;
    // The takePictures, directions and map views are not kept in fields; only their click
    // listeners hold the target.
    view = finder.findRequiredView(source, R.id.takePictures, "method 'takePhoto'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.takePhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.directions, "method 'getDirections'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.getDirections();
        }
      });
    view = finder.findRequiredView(source, R.id.map, "method 'showRecordMap'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.showRecordMap();
        }
      });
  }

  /**
   * Views whose only binding is a click listener have nothing to clear here.
   */
  public static void reset(RecordDetailsFragment.RecordDetailsController target) {
    target.images = null;
    target.favorite = null;
    target.contentWrapper = null;
  }
}
