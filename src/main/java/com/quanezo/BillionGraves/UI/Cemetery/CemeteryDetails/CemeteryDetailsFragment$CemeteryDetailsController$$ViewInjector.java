/*
 * Binds the views of the cemetery details layout to fields of a CemeteryDetailsController and
 * connects click listeners on several of them to the controller's action methods. The controller
 * constructor calls inject through ButterKnife, and every controller method that touches a bound
 * field relies on it having run first. findRequiredView looks up each id in source and fails with
 * the given description if the view is absent. reset clears the stored view references but leaves
 * the listeners in place.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.BGMediaViewPager;
import com.quanezo.BillionGraves.views.FavoriteStarView;

public class CemeteryDetailsFragment$CemeteryDetailsController$$ViewInjector {
  /**
   * The target parameter is final so the anonymous listeners can capture it. Every click is
   * forwarded to the controller instance passed here, not to whatever instance later owns the
   * view.
   */
  public static void inject(ButterKnife.Finder finder, final CemeteryDetailsFragment.CemeteryDetailsController target, Object source) {
    View view;
    target.images = ((BGMediaViewPager) finder.findRequiredView(source, R.id.images, "field 'images'"));
    target.headstoneImageCountText = ((TextView) finder.findRequiredView(source, R.id.headstoneImageCountText, "field 'headstoneImageCountText'"));
    target.requestCountText = ((TextView) finder.findRequiredView(source, R.id.requestCountText, "field 'requestCountText'"));
    // The website view is both stored and made clickable. The same View object serves both roles,
    // so later visibility changes in setCemetery also hide the tap target.
    view = finder.findRequiredView(source, R.id.website, "field 'website' and method 'openCemeteryWebsite'");
    target.website = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openCemeteryWebsite();
        }
      });
    target.url = ((TextView) finder.findRequiredView(source, R.id.url, "field 'url'"));
    // addressWrapper is kept as a plain View because the controller only toggles its visibility.
    // The inner address TextView holds the text and handles taps.
    target.addressWrapper = finder.findRequiredView(source, R.id.addressWrapper, "field 'addressWrapper'");
    view = finder.findRequiredView(source, R.id.address, "field 'address' and method 'openCemeteryAddress'");
    target.address = ((TextView) view);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openCemeteryAddress();
        }
      });
    target.descriptionWrapper = finder.findRequiredView(source, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    target.description = ((TextView) finder.findRequiredView(source, R.id.description, "field 'description'"));
    // The layout id nearbyCemeteries is stored in the field nearbyCemeteriesWrapper.
    // setNearbyCemeteries appends rows to it after its first child.
    target.nearbyCemeteriesWrapper = ((LinearLayout) finder.findRequiredView(source, R.id.nearbyCemeteries, "field 'nearbyCemeteriesWrapper'"));
    view = finder.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'toggleFavorite'");
    target.favorite = ((FavoriteStarView) view);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.toggleFavorite();
        }
      });
    // The headstone image count row is not stored as a field; only its listener is kept. Tapping
    // it opens the cemetery map rather than an image list.
    view = finder.findRequiredView(source, R.id.headstoneImageCount, "method 'showCemeteryMap'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.showCemeteryMap();
        }
      });
    // The map row calls showMap, which only delegates to showCemeteryMap. The directions row below
    // likewise ends in openCemeteryAddress.
    view = finder.findRequiredView(source, R.id.map, "method 'showMap'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.showMap();
        }
      });
    view = finder.findRequiredView(source, R.id.directions, "method 'showDirections'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.showDirections();
        }
      });
    // The request count row's text lives in requestCountText. This outer row is used only for the
    // click that opens the requests list.
    view = finder.findRequiredView(source, R.id.requestCount, "method 'showRequests'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.showRequests();
        }
      });
    view = finder.findRequiredView(source, R.id.addPhotos, "method 'openCamera'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.takePictures, "method 'takePictures'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.takePictures();
        }
      });
  }

  /**
   * Exactly the eleven stored fields are set to null. The listeners attached in inject stay on
   * their views and still hold the controller.
   */
  public static void reset(CemeteryDetailsFragment.CemeteryDetailsController target) {
    target.images = null;
    target.headstoneImageCountText = null;
    target.requestCountText = null;
    target.website = null;
    target.url = null;
    target.addressWrapper = null;
    target.address = null;
    target.descriptionWrapper = null;
    target.description = null;
    target.nearbyCemeteriesWrapper = null;
    target.favorite = null;
  }
}
