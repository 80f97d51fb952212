/*
 * Renders one chat message as a list row. bind fills in the text, author name, avatar and a
 * thread-colored bar and arrow, or shows a loading placeholder when given null. Child views are
 * looked up in onFinishInflate, so bind must run only after inflation. Clicking the row sets the
 * shared collection's selectedMessage to the bound message, which may be null.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ChatGroupCollection
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.services.ImageService
import com.quanezo.BillionGraves.util.CustomViewInterface
import com.quanezo.BillionGraves.views.TriangleView

class MessageView: RelativeLayout, CustomViewInterface<ChatMessage>, View.OnClickListener {

    /**
     * Holds the bound message; null while the row shows the placeholder.
     */
    var message: ChatMessage? = null
    lateinit var wrapper: View
    lateinit var avatar: ImageView
    lateinit var name: TextView
    lateinit var text: TextView
    lateinit var thread: View
    lateinit var arrow: TriangleView
    lateinit var loading: View

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun unbind() {}
    override fun onClick(v: View?) { ChatGroupCollection.instance.selectedMessage = message }

    override fun onFinishInflate() {
        super.onFinishInflate()
        wrapper = findViewById(R.id.wrapper)
        avatar = findViewById(R.id.avatar)
        thread = findViewById(R.id.thread)
        name = findViewById(R.id.name)
        text = findViewById(R.id.text)
        arrow = findViewById(R.id.arrow)
        loading = findViewById(R.id.loading)
        // The whole row is the click target.
        setOnClickListener(this)
    }

    override fun bind(item: ChatMessage?) {
        message = item
        if (item != null) {
            wrapper.visibility = View.VISIBLE
            loading.visibility = View.GONE
            text.text = item.text
            name.text = item.user?.user_name
            ImageService.loadImageIntoImageView(item.user?.users_avatar, avatar, context)
            // For threaded messages, the color resource from getThreadColor drives both the bar
            // background and the arrow; unthreaded messages use dark gray for both.
            if (item.thread_id != null) {
                thread.setBackgroundResource(item.getThreadColor())
                arrow.color = resources.getColor(item.getThreadColor())
            } else {
                thread.setBackgroundResource(R.color.darkGray)
                arrow.color = resources.getColor(R.color.darkGray)
            }
            // The arrow is shown for unthreaded messages and for the message that starts a thread
            if (item.thread_id == item.chat_message_id || item.thread_id == null) {
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
            }
        } else {
            // With a null item the row shows only the placeholder; the arrow is hidden too, so
            // nothing from an earlier bind stays visible.
            wrapper.visibility = View.GONE
            loading.visibility = View.VISIBLE
            arrow.visibility = View.GONE
        }
    }
}
