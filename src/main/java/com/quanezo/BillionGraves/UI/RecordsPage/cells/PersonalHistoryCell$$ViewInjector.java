package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.awesome.R;

public class PersonalHistoryCell$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PersonalHistoryCell target, Object source) {
    View view;
    // The id for title comes from the imported R class, while the id for text uses
    // com.quanezo.BillionGraves.R. Both must be present in the bound view.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(PersonalHistoryCell target) {
    target.title = null;
    target.text = null;
  }
}
