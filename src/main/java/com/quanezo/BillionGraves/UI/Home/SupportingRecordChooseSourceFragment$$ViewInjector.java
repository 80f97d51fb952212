/*
 * Binds the choose-source screen's views to SupportingRecordChooseSourceFragment and routes their
 * events to it. inject looks up each view by id in source, stores the list, search box and loading
 * overlay in the target's fields, and attaches listeners that call the target's handlers. reset
 * clears those same three fields when the view is released.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class SupportingRecordChooseSourceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SupportingRecordChooseSourceFragment target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'onSelectSource'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked row position is passed on, and onSelectSource resolves it against the
          // sectioned adapter, where not every row is a Source.
          target.onSelectSource(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'searchText' and method 'onSearchChanged'");
    target.searchText = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void afterTextChanged(Editable p0) {
        }
        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // This fires on every edit, including programmatic setText calls such as the one in
          // clearSearch; the cast relies on the EditText holding Editable text.
          target.onSearchChanged(
            (Editable) p0
          );
        }
      });
    target.loading = (LoadingOverlay) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.addSource, "method 'addSource'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.addSource();
        }
      });
    view = finder.findRequiredView(source, R.id.clearSearchButton, "method 'clearSearch'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.clearSearch();
        }
      });
  }

  public static void reset(SupportingRecordChooseSourceFragment target) {
    target.list = null;
    target.searchText = null;
    target.loading = null;
  }
}
