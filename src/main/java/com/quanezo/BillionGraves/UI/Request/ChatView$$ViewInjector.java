/*
 * Binds the chat bubble and its message text view of a ChatView from the layout, and sets both
 * back to null on reset.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.ChatMessage.ChatMessageView;

public class ChatView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ChatView target, Object source) {
    // The bubble and the text are separate required ids, and if either is missing inject fails.
    target.chat = (ChatMessageView) finder.findRequiredView(source, R.id.chat, "field 'chat'");
    target.text = (TextView) finder.findRequiredView(source, R.id.text, "field 'text'");
  }

  public static void reset(ChatView target) {
    target.chat = null;
    target.text = null;
  }
}
