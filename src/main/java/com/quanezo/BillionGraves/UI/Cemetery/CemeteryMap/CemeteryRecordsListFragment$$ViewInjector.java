/*
 * Binds the records list fragment's ListView to its field and routes item clicks to showRecord,
 * while reset clears the field.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryRecordsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryRecordsListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'showRecord'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
        // Only the position p2 is passed on; the clicked view and row id are ignored, and
        // showRecord resolves the position through the fragment's getItem.
        target.showRecord(p2);
      }
    });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryRecordsListFragment target) {
    target.list = null;
  }
}
