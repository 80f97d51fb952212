/*
 * Binds a MemoryView's title and text fields to the views with matching ids inside source, and
 * reset clears both references again.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.awesome.R;

public class MemoryView$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a source lacking either id throws here, naming the
   * quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Records.RecordDetails.MemoryView target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, com.awesome.R.id.title, "field 'title'");
    target.text = (TextView) finder.findRequiredView(source, com.quanezo.BillionGraves.R.id.text, "field 'text'");
  }

  public static void reset(com.quanezo.BillionGraves.UI.Records.RecordDetails.MemoryView target) {
    target.title = null;
    target.text = null;
  }
}
