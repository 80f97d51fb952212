/*
 * Wires RecordsActivity's layout. It stores the toolbar title view and routes clicks on the back,
 * camera and map buttons to finish, takePicture and showMapLocation. Each listener captures the
 * final target, so a click calls into the activity that was injected. reset clears only title, and
 * the listeners stay on their views.
 */
package com.quanezo.BillionGraves.UI.RecordsPage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RecordsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.title = (TextView) view;
    // The local view is reused for each lookup. The buttons are not kept as fields, so only their
    // listeners hold the link to the activity.
    view = finder.findRequiredView(source, R.id.back, "method 'finish'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.finish();
        }
      });
    view = finder.findRequiredView(source, R.id.camera_button, "method 'takePicture'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.takePicture();
        }
      });
    view = finder.findRequiredView(source, R.id.map_button, "method 'showMapLocation'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showMapLocation();
        }
      });
  }

  public static void reset(RecordsActivity target) {
    target.title = null;
  }
}
