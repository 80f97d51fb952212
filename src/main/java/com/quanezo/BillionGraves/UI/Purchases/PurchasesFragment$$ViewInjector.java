/*
 * Binds the fragment's cemetery-name label and list by id from the given source. It also attaches
 * an item click listener that passes the clicked position to selectPurchase. Reset clears both
 * fields.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PurchasesFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PurchasesFragment target, Object source) {
    target.cemeteryName = (TextView) finder.findRequiredView(source, R.id.cemeteryName, "field 'cemeteryName'");
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'selectPurchase'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.selectPurchase(position);
      }
    });
  }

  public static void reset(PurchasesFragment target) {
    target.cemeteryName = null;
    target.list = null;
  }
}
