/*
 * Binds the message list and the input field of a RequestChatFragment, and wires the send button
 * so that a tap calls addChatMessage.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RequestChatFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RequestChatFragment target, Object source) {
    target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.chatMessage = (EditText) finder.findRequiredView(source, R.id.chatMessage, "field 'chatMessage'");
    View view;
    // The send button is looked up only to attach the listener; no field keeps a reference to it.
    view = finder.findRequiredView(source, R.id.send, "method 'addChatMessage'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addChatMessage();
        }
      });
  }

  /**
   * reset clears the two fields but does not remove the click listener from the send button.
   */
  public static void reset(RequestChatFragment target) {
    target.list = null;
    target.chatMessage = null;
  }
}
