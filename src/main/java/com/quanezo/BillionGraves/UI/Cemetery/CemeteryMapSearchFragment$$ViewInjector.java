/*
 * Wires the cemetery search fragment to its inflated views. inject looks up the list, the search
 * and location fields, and four buttons in the source view. It stores the list and the two fields
 * on the target, and attaches listeners that forward each view event to a fragment method. The
 * fragment must call it after inflation and before it uses those fields. reset nulls the three
 * stored fields only.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class CemeteryMapSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CemeteryMapSearchFragment target, Object source) {
    View view;
    // A row click forwards just the position. The fragment decides what that position means from
    // whichever adapter the list shows at that moment.
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'selectListItem'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.selectListItem(position);
        }
      });
    // The search field gets two listeners: an editor-action listener for submitting from the
    // keyboard, and a text watcher for live typing.
    view = finder.findRequiredView(source, R.id.search, "field 'searchText', method 'searchEnterPressed', and method 'onSearchChanged'");
    target.searchText = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView textView,
          int actionId,
          KeyEvent event
        ) {
          return target.searchEnterPressed(textView, actionId, event);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void afterTextChanged(Editable editable) {
        }
        @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }
        // Only onTextChanged forwards. Every keystroke reaches the fragment, which updates the
        // host activity and feeds the debouncer.
        @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
          target.onSearchChanged((Editable) text);
        }
      });
    view = finder.findRequiredView(source, R.id.location, "field 'locationText' and method 'onLocationTextChanged'");
    target.locationText = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void afterTextChanged(Editable editable) {
        }
        @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }
        @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
          // Each change in the location field starts a place-autocomplete query in the fragment.
          target.onLocationTextChanged((Editable) text);
        }
      });
    // These four buttons are looked up only to attach click handlers. No field keeps a reference
    // to them.
    view = finder.findRequiredView(source, R.id.clearSearchButton, "method 'clearSearch'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.clearSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.clearLocationButton, "method 'clearLocation'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.clearLocation();
        }
      });
    view = finder.findRequiredView(source, R.id.searchButton, "method 'search'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.search();
        }
      });
    view = finder.findRequiredView(source, R.id.favorites, "method 'showFavorites'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.showFavorites();
        }
      });
  }

  /**
   * Only the three stored fields are cleared. The listeners stay on the views and still reference
   * the target.
   */
  public static void reset(CemeteryMapSearchFragment target) {
    target.list = null;
    target.searchText = null;
    target.locationText = null;
  }
}
