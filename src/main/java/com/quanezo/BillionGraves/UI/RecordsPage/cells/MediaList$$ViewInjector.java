/*
 * Sets MediaList's list field to the required RecyclerView with id list and clears it on reset.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class MediaList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MediaList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (RecyclerView) view;
  }

  public static void reset(MediaList target) {
    target.list = null;
  }
}
