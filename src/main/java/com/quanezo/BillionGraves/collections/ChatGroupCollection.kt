/*
 * Holds shared state for the chat group screens: the user's groups, local groups, search results
 * and the current group and message selection. Creating the single instance starts fetches for the
 * user's groups and the local groups. Each callback replaces its list and notifies listeners, and
 * the first loaded group becomes selected if none is. Joining and leaving change membership and
 * the list only when the service reports no error, then pass the result to the caller's callback.
 */
package com.quanezo.BillionGraves.collections

import android.content.Context
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.models.ChatGroup
import com.quanezo.BillionGraves.models.ChatGroupUser
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.services.ChatService

class ChatGroupCollection() : ObservableCollection() {

    companion object {
        val instance = ChatGroupCollection()
    }

    interface ChatGroupPopoverDelegate {
        fun showPopover(group: ChatGroup)
    }

    var selectedGroup: ChatGroup? = null
        set(value) {
            // Selecting a group also reports a visit to the service, whose response is ignored.
            // Setting null notifies listeners without any request.
            field = value
            value?.let {
                ChatService.visitGroup(it.chat_group_id, { error, results ->

                }, App.app(), this)
            }
            notifyListeners()
        }

    var selectedMessage: ChatMessage? = null
        set(value) {
            // A reply message is stored as the message its thread_id points to in the selected
            // group's collection.
            field = getMessageFromSelectedGroup(value)
            notifyListeners()
        }

    var searchGroups: List<ChatGroup> = ArrayList()
    var localGroups: List<ChatGroup> = ArrayList()
    var groups: MutableList<ChatGroup> = ArrayList()

    init {
        ChatService.getMyGroups(
            { error, result ->
                if (error == null && result != null) {
                    groups = result

                    // Auto-selection runs the selectedGroup setter, so it also sends a visit and
                    // notifies listeners before the notify below.
                    if (selectedGroup == null && result.size > 0) {
                        selectedGroup = groups.first()
                    }
                    notifyListeners()
                }
            }, App.app(), this
        )

        ChatService.getLocalGroups(
            { error, result ->
                if (error == null && result != null) {
                    localGroups = result
                    notifyListeners()
                }
            }, App.app(), this
        )
    }

    val size: Int
        get() = groups.size

    val hasSearch: Boolean
        get() = searchGroups.size > 0

    operator fun get(index: Int): ChatGroup {
        return groups[index]
    }

    fun search(text: String) {
        ChatService.searchGroups(text,
            { error, result ->
                if (error == null && result != null) {
                    searchGroups = result
                    notifyListeners()
                }
            }, App.app(), this
        )
    }

    fun joinGroup(group: ChatGroup, context: Context?, cb: ((Exception?, ChatGroupUser?) -> Unit)) {
        ChatService.joinGroup(group.chat_group_id, { error, result ->
            if (error == null) {
                group.is_member = true
                // Appends without checking whether the group is already in the list.
                groups.add(group)
                notifyListeners()
            }
            cb(error, result)
        }, context, this)
    }

    fun leaveGroup(group: ChatGroup, context: Context?, cb: ((Exception?, String?) -> Unit)) {
        ChatService.leaveGroup(group.chat_group_id, { error, result ->
            if (error == null) {
                group.is_member = false
                groups.remove(group)
                notifyListeners()
            }
            cb(error, result)
        }, context, this)
    }

    fun notifyListenersShowGroupPopover(group: ChatGroup) {
        // Iterates over a copy, so listeners can be added or removed during the callbacks; only
        // listeners that implement the popover delegate are told.
        for (l in listeners.toTypedArray()) {
            if (l is ChatGroupPopoverDelegate) {
                l.showPopover(group)
            }
        }
    }

    /**
     * A null message gives null. A message without thread_id is returned unchanged. Otherwise a
     * selected group is required, because the !! below throws when none is set.
     */
    fun getMessageFromSelectedGroup(message: ChatMessage?): ChatMessage? {
        message?.let {
            if (message.thread_id == null) {
                return message
            }

            val c = ChatMessageCollectionManager.instance.getMessageCollection(selectedGroup!!.chat_group_id, null)
            return c.getMessageWithId(message.thread_id!!)
        }
        return null
    }
}
