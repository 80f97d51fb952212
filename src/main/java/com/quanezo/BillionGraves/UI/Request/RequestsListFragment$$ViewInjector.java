/*
 * Binds RequestsListFragment's list and add view from the given source and wires their events. A
 * row click passes only its position to selectRequest, and a click on the add view calls
 * addRequest. reset nulls both fields, but the listeners set here remain on the views.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RequestsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Request.RequestsListFragment target, Object source) {
    View view;
    // The description string appears in the failure from findRequiredView when R.id.list is
    // absent.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'list' and method 'selectRequest'");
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
          target.selectRequest(position);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.addRequest, "field 'addRequest' and method 'addRequest'");
    target.addRequest = (View) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clickedView
        ) {
          target.addRequest();
        }
      });
  }

  public static void reset(com.quanezo.BillionGraves.UI.Request.RequestsListFragment target) {
    target.list = null;
    target.addRequest = null;
  }
}
