/*
 * Binds a RecordDetailsDateView's title and date TextViews by id from source, and reset releases
 * both references.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.awesome.R;

public class RecordDetailsDateView$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw with the quoted field name, so both views must exist
   * under source.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsDateView target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, com.awesome.R.id.title, "field 'title'");
    target.date = (TextView) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.date, "field 'date'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsDateView target) {
    target.title = null;
    target.date = null;
  }
}
