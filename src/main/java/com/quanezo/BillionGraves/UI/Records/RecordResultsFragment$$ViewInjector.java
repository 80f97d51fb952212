/*
 * Wires RecordResultsFragment's list and loading overlay from the inflated layout and sends list
 * item clicks to showRecord with the clicked position. reset nulls both fields. The fragment's
 * onCreateView reaches this through ButterKnife.inject(this, mainView), so source is the
 * fragment's root view.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class RecordResultsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordResultsFragment target, Object source) {
    View view;
    // The view is cast to AdapterView to attach the click listener, so the view at this id must be
    // one.
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'showRecord'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // position counts every row the adapter shows, so showRecord ignores positions past the
          // last record.
          target.showRecord(position);
        }
      });
    // The view is cast to LoadingOverlay, so the view at this id must be of that type.
    view = finder.findRequiredView(source, 2131296706, "field 'loading'");
    target.loading = (LoadingOverlay) view;
  }

  public static void reset(RecordResultsFragment target) {
    target.list = null;
    target.loading = null;
  }
}
