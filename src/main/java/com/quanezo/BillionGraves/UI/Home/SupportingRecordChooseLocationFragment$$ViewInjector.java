/*
 * Wires SupportingRecordChooseLocationFragment to its layout. It stores the list, search box and
 * loading overlay in the fragment's fields, and it routes list taps, text edits and the clear
 * button to onSelectCemetery, onSearchChanged and clearSearch. Every id is required, so a layout
 * that lacks one fails when inject runs.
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

public class SupportingRecordChooseLocationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SupportingRecordChooseLocationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'onSelectCemetery'");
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
          // Only the row position is passed on; the fragment maps it to a cemetery through
          // getItem.
          target.onSelectCemetery(position);
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'searchText' and method 'onSearchChanged'");
    target.searchText = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence text,
        int start,
        int before,
        int count
      ) {
        // Forwards on every keystroke, and the fragment does the debouncing. The cast relies on
        // the EditText handing its listeners its Editable buffer.
        target.onSearchChanged(
          (Editable) text
        );
      }

      @Override
      public void afterTextChanged(
        Editable editable
      ) {
      }

      @Override
      public void beforeTextChanged(
        CharSequence text,
        int start,
        int count,
        int after
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (LoadingOverlay) view;
    view = finder.findRequiredView(source, R.id.clearSearchButton, "method 'clearSearch'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.clearSearch();
        }
      });
  }

  /**
   * Nulls the fields only; the listeners remain on the views.
   */
  public static void reset(SupportingRecordChooseLocationFragment target) {
    target.list = null;
    target.searchText = null;
    target.loading = null;
  }
}
