/*
 * Binds the results fragment's list view from the given source and sends item taps to showCemetery
 * with the tapped position. reset clears the bound list reference.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryResultsFragment$$ViewInjector {
  /**
   * findRequiredView fails when the id is absent, with a message naming the field and method that
   * depend on it. The same view is cast to ListView for the field and to AdapterView for the click
   * listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryResultsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'showCemetery'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          
          // Only the row position is passed on; the fragment looks up the cemetery itself.
          target.showCemetery(position);
        }
      });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryResultsFragment target) {
    target.list = null;
  }
}
