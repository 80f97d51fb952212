/*
 * Renders one request comment as a chat bubble for a list adapter. bind sets the text and styles
 * the bubble by whether the comment belongs to the current user, and unbind clears the text. The
 * views are bound in onFinishInflate, so bind only works on an inflated instance.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.RecordRequestComment;
import com.quanezo.BillionGraves.util.CustomViewInterface;
import com.quanezo.BillionGraves.views.ChatMessage.ChatMessageView;

public class ChatView extends RelativeLayout implements CustomViewInterface<RecordRequestComment> {
    ChatMessageView chat;
    TextView text;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    @Override
    public void bind(RecordRequestComment object) {
        text.setText(object.getText());
        // The current user's own messages get a blue bubble with the arrow on the right and white
        // text. Everyone else's get a white bubble with the arrow on the left and dark gray text.
        if (object.belongsToUser(App.app().getUserId_2())){
            chat.setBackgroundColorRes(R.color.appBlue, R.color.appBlue);
            chat.setArrowPosition(ChatMessageView.ArrowPosition.RIGHT);
            chat.setArrowGravity(ChatMessageView.ArrowGravity.START);
            text.setTextColor(getResources().getColor(R.color.white));
        } else {
            chat.setBackgroundColorRes(R.color.white, R.color.white);
            chat.setArrowPosition(ChatMessageView.ArrowPosition.LEFT);
            // Both branches set every style property, so a recycled row never keeps the other
            // branch's look.
            chat.setArrowGravity(ChatMessageView.ArrowGravity.START);
            text.setTextColor(getResources().getColor(R.color.darkGray));
        }
    }

    @Override
    public void unbind() {
        // Only the text is cleared here; the bubble style stays until the next bind replaces it.
        text.setText(null);
    }
}
