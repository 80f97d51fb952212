/*
 * Shows one chat group's messages, or a thread's when a thread id is given, in a bottom-anchored
 * list, and sends new ones. onCreate takes the message collection from the shared manager and
 * starts loading. onCreateView builds the list, and the fragment listens to the collection only
 * between onStart and onStop, redrawing on each change. The adapter pulls rows through getCount
 * and getItem, which may add a row for a selected message that is absent here and a row that
 * triggers loading more.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.iconics.view.IconicsImageView
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ChatGroupCollection
import com.quanezo.BillionGraves.collections.ChatMessageCollection
import com.quanezo.BillionGraves.collections.ChatMessageCollectionManager
import com.quanezo.BillionGraves.collections.ObservableCollection
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate
import com.quanezo.BillionGraves.util.CustomViewRecyclerAdapter

class ChatFragment : Fragment(),
        CustomViewAdapterDelegate<ChatMessage>,
        ObservableCollection.ObservableCollectionListener {

    /* UI */
    lateinit var mainView:View
    lateinit var list: RecyclerView
    lateinit var send: IconicsImageView
    lateinit var text: EditText
    lateinit var spinner: ProgressBar

    /* Data */
    private lateinit var group_id:String
    private var thread_id:String? = null
    private lateinit var messages: ChatMessageCollection
    private lateinit var layoutManager:LinearLayoutManager
    private lateinit var adapter:CustomViewRecyclerAdapter<MessageView, ChatMessage>

    /* Lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if group_id is absent, so the fragment must be built through
        // newInstance; thread_id may be null.
        group_id = arguments?.get("group_id") as String
        thread_id = arguments?.get("thread_id") as String?
        messages = ChatMessageCollectionManager.instance.getMessageCollection(group_id, thread_id)
        // onCreate runs once per fragment instance, so loading is not restarted each time the view
        // is recreated.
        messages.loadMessages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        mainView = inflater.inflate(R.layout.chat_fragment, container, false)
        list = mainView.findViewById(R.id.list)
        send = mainView.findViewById(R.id.send)
        text = mainView.findViewById(R.id.text)
        spinner = mainView.findViewById(R.id.spinner)

        send.setOnClickListener { sendMessage() }

        layoutManager = LinearLayoutManager(activity).apply {
            // With reverseLayout, position 0 is drawn at the bottom, so the extra rows at the end
            // of the adapter appear at the top.
            reverseLayout = true
        }
        adapter = CustomViewRecyclerAdapter(R.layout.chat_message, this, activity)
        list.layoutManager = layoutManager
        list.adapter = adapter

        return mainView
    }

    override fun onStart() {
        super.onStart()
        // This runs after onCreateView has set adapter, so collectionChanged never reaches an
        // uninitialised lateinit.
        messages.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        messages.removeListener(this)
    }

    fun sendMessage() {
        val msg = text.text.toString()
        text.setText("")
        val man = ChatMessageCollectionManager.instance
        if (ChatGroupCollection.instance.selectedMessage != null && thread_id != null) {
            // thread_id is a mutable property, so Kotlin cannot smart-cast it and needs !! despite
            // the check; threadMessage runs before the new message is sent.
            man.threadMessage(ChatGroupCollection.instance.selectedMessage!!, thread_id!!)
        }
        man.sendMessage(msg, group_id, thread_id)

        // With no activity the nullable cast yields null and the keyboard is left alone.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(text.windowToken, 0)
    }

    /* Adapter */

    override fun getCount(): Int {
        var size = messages.size
        val selected = ChatGroupCollection.instance.selectedMessage
        if (selected != null) {
            // A selection found in this collection is already counted among its messages and adds
            // no row.
            val first = selected.chat_message_id?.let { messages.getMessageWithId(it) }
            // A selection missing from this collection takes one row just past the messages.
            if (first == null) size += 1
        }
        // One extra row acts as the "load more" trigger
        return if (messages.canLoadMore) size + 1 else size
    }

    override fun getItem(index: Int): ChatMessage? {
        val selected = ChatGroupCollection.instance.selectedMessage
        if (selected != null) {
            val first = if (ChatGroupCollection.instance.selectedMessage != null) {
                ChatGroupCollection.instance.selectedMessage?.chat_message_id?.let { messages.getMessageWithId(it) }
            } else null
            // When the selected message is not found in this collection, the index just past the
            // end returns the selection, and the load trigger follows it.
            if (first == null) {
                if (index < messages.size) return messages[index]
                // With 3 messages, a missing selection and more to load, getCount gives 5: indices
                // 0-2 are messages, 3 is the selection, and 4 falls through to the load trigger
                // below.
                if (index == messages.size) return ChatGroupCollection.instance.selectedMessage!!
            }
        }
        return if (index < messages.size) {
            messages[index]
        } else {
            // Each request for the trigger row asks for more messages and returns null for that
            // row.
            messages.loadMore()
            null
        }
    }

    override fun collectionChanged(collection: ObservableCollection) {
        adapter.notifyDataSetChanged()
    }

    /* Class */

    companion object {

        // Arguments:
        // - group_id
        // - thread_id

        fun newInstance(group_id:String, thread_id:String?):ChatFragment {
            val frag = ChatFragment()
            val args = Bundle()
            args.putSerializable("group_id", group_id)
            args.putSerializable("thread_id", thread_id)
            frag.arguments = args
            return frag

        }

    }

}
