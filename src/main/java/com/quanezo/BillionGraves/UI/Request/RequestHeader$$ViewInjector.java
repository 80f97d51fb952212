/*
 * Binds the title TextView of a RequestHeader by id, and clears that reference again in reset.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.awesome.R;

public class RequestHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RequestHeader target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
  }

  public static void reset(RequestHeader target) {
    target.title = null;
  }
}
