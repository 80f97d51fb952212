/*
 * Binds the name and dates TextViews of a TranscriptionRecordView by resource id, both as required
 * views; reset clears the two references.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class TranscriptionRecordView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TranscriptionRecordView target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.dates = (TextView) finder.findRequiredView(source, R.id.dates, "field 'dates'");
  }

  public static void reset(TranscriptionRecordView target) {
    target.name = null;
    target.dates = null;
  }
}
