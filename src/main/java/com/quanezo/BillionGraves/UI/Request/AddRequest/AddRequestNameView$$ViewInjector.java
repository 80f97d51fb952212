/*
 * Binds the row's name and life-span text views and makes a click on the delete view call
 * deleteName on the row, which forwards to its listener; reset clears the two text fields.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class AddRequestNameView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddRequestNameView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameText'");
    target.nameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifeSpan, "field 'lifeSpanText'");
    target.lifeSpanText = (TextView) view;
    // Only the listener is attached; the delete view is not kept on the row.
    view = finder.findRequiredView(source, R.id.delete, "method 'deleteName'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.deleteName();
      }
    });
  }

  public static void reset(AddRequestNameView target) {
    target.nameText = null;
    target.lifeSpanText = null;
  }
}
