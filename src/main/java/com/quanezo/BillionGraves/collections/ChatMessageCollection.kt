/*
 * Holds one paged list of chat messages for a group, optionally narrowed to a thread, fetched from
 * ChatService in pages of limit items. loadMessages resets paging and replaces the list, while
 * loadMore appends the next page starting at the start offset. Both clear isLoadingMore when the
 * reply arrives, but they only change data and notify listeners on success. upsertMessage replaces
 * a known message or puts a new one at the front, and always notifies on the UI thread.
 */
package com.quanezo.BillionGraves.collections

import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.services.ChatService
import org.jetbrains.anko.runOnUiThread

class ChatMessageCollection(
    val group_id: String,
    val thread_id: String?
) : ObservableCollection() {

    /**
     * Page size for every request; a page shorter than this is taken as the end of the history.
     */
    val limit = 15

    var messages: MutableList<ChatMessage> = ArrayList()
    var canLoadMore: Boolean = true

    var isLoadingMore: Boolean = false
    var start: Int = 0

    val size: Int get() = this.messages.size

    fun loadMessages() {
        this.isLoadingMore = true
        this.canLoadMore = true
        this.start = 0
        ChatService.getMessages(
            this.group_id,
            0,
            this.limit,
            this.thread_id,
            { e, list ->
                this.isLoadingMore = false
                if (e == null && list != null) {
                    messages = list
                    // Example: a first page of 9 items with limit 15 sets canLoadMore to false and
                    // start to 9, so the next loadMore asks from offset 9.
                    if (list.size < this.limit) {
                        this.canLoadMore = false
                    }
                    this.start += list.size
                    notifyListeners()
                }
            },
            App.app(),
            this
        )
    }

    fun loadMore() {
        // Only one page request runs at a time. canLoadMore is not checked here, so a call after
        // the end still sends a request.
        if (isLoadingMore) {
            return
        }
        this.isLoadingMore = true
        ChatService.getMessages(
            this.group_id,
            this.start,
            this.limit,
            this.thread_id,
            { e, list ->
                this.isLoadingMore = false
                if (e == null && list != null) {
                    this.messages.addAll(list)
                    if (list.size < this.limit) {
                        this.canLoadMore = false
                    }
                    this.start += list.size
                    notifyListeners()
                }
            },
            App.app(),
            this
        )
    }

    fun getMessageWithId(chat_message_id: String): ChatMessage? {
        return this.messages.firstOrNull { it.chat_message_id == chat_message_id }
    }

    operator fun get(index: Int): ChatMessage {
        return this.messages[index]
    }

    fun upsertMessage(message: ChatMessage) {
        // contains and indexOf use ChatMessage equality, so an equal stored copy is replaced in
        // place; otherwise the message is inserted at index 0.
        if (this.messages.contains(message)) {
            this.messages[this.messages.indexOf(message)] = message
        } else {
            this.messages.add(0, message)
        }
        // Notification is posted to the UI thread, so this can be called from a network or FCM
        // callback.
        App.app().runOnUiThread { notifyListeners() }
    }

    fun removeMessage(message: ChatMessage) {
        // No notification here; the manager calls notifyListeners itself after removing.
        this.messages.remove(message)
    }

}
