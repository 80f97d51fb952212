/*
 * Binds the photo grid, delete bar, select-all label and photo count views of a PhotosFragment by
 * resource id, and routes their events to the fragment. Grid taps go to selectedPhoto, long
 * presses go to selectPhotoAndEnterEditMode, and the select-all, delete-all and upload-all buttons
 * go to their handlers. reset clears only the fields; the listeners stay on the views.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PhotosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Photos.PhotosFragment target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing from the layout, naming
    // the field and the methods that depend on it.
    view = finder.findRequiredView(source, R.id.grid, "field 'grid', method 'selectedPhoto', and method 'selectPhotoAndEnterEditMode'");
    target.grid = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // p2 is the adapter position, which the fragment uses as an index into its image list.
          target.selectedPhoto(p2);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Returning true consumes the long press, so the short-click listener does not also fire
          // for it.
          return target.selectPhotoAndEnterEditMode(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.deleteWrapper, "field 'deleteWrapper'");
    target.deleteWrapper = view;
    view = finder.findRequiredView(source, R.id.selectAll, "field 'selectAll' and method 'selectAll'");
    target.selectAll = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.selectAll();
        }
      });
    view = finder.findRequiredView(source, R.id.photoCount, "field 'photoCount'");
    target.photoCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.photoCountWrapper, "field 'photoCountWrapper'");
    target.photoCountWrapper = view;
    // The delete-all and upload-all buttons get only click handlers, so the fragment keeps no
    // field for them.
    view = finder.findRequiredView(source, R.id.deleteAll, "method 'deleteAll'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.deleteAll();
        }
      });
    view = finder.findRequiredView(source, R.id.uploadAll, "method 'uploadAll'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.uploadAll();
        }
      });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Photos.PhotosFragment target) {
    target.grid = null;
    target.deleteWrapper = null;
    target.selectAll = null;
    target.photoCount = null;
    target.photoCountWrapper = null;
  }
}
