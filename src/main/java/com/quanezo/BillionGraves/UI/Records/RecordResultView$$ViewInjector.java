/*
 * Binds RecordResultView's four child views by resource id through ButterKnife's Finder, casting
 * each one to its field type, and reset clears them again. ButterKnife.inject in the view's
 * onFinishInflate is what reaches inject.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RecordResultView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordResultView target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the text names
    // the field in that failure.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifeSpan, "field 'lifeSpan'");
    target.lifeSpan = (TextView) view;
    view = finder.findRequiredView(source, R.id.cemetery, "field 'cemetery'");
    target.cemetery = (TextView) view;
  }

  /**
   * Nulling the fields drops the target's references to its child views.
   */
  public static void reset(RecordResultView target) {
    target.image = null;
    target.name = null;
    target.lifeSpan = null;
    target.cemetery = null;
  }
}
