/*
 * Keeps one ChatMessageCollection per group or group-and-thread key in a shared instance, creating
 * each collection the first time it is requested. Sent messages, thread moves and messages from
 * FCM data are routed to the group-wide collection and, when the message has a thread, to that
 * thread's collection. These updates only touch collections already in the map and never create
 * new ones. getKey is the single place that decides which collection a message belongs to.
 */
package com.quanezo.BillionGraves.collections

import com.google.gson.JsonObject
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.services.BaseService
import com.quanezo.BillionGraves.services.ChatService

class ChatMessageCollectionManager : ObservableCollection() {

    companion object{
        val instance: ChatMessageCollectionManager = ChatMessageCollectionManager()
    }

    var messageCollections: MutableMap<String, ChatMessageCollection> = mutableMapOf()

    fun getMessageCollection(group_id: String, thread_id: String?): ChatMessageCollection {
        // Example: group g1 with no thread uses key g1, and group g1 with thread t2 uses key
        // g1-t2.
        val key = getKey(group_id, thread_id)
        if (this.messageCollections[key] == null) {
            this.messageCollections[key] = ChatMessageCollection(group_id, thread_id)
        }
        return this.messageCollections[key]!!
    }

    private fun getKey(group_id: String, thread_id: String?): String {
         return if(thread_id == null){
            group_id
        }else{
            "$group_id-$thread_id"
        }
    }

    fun sendMessage(text: String, groupId: String, threadId: String?) {
        val obj = JsonObject()
        obj.addProperty("chat_group_id", groupId)
        obj.addProperty("text", text)
        obj.addProperty("thread_id", threadId)
        obj.addProperty("user_id", App.app().getUserId_2())
        obj.addProperty("type", "chat")
        // The message returned by the service, not the local text, is what gets stored in the
        // collections.
        ChatService.sendMessage(obj, { e, message ->
            if (e == null && message != null) {
                val key = getKey(message.chat_group_id!!, null)
                val thread_key = getKey(message.chat_group_id!!, message.thread_id)

                // The two keys differ only when the message has a thread, which keeps the group
                // collection from being upserted twice.
                if (thread_key != key){
                    this.messageCollections[thread_key]?.upsertMessage(message)
                }
                this.messageCollections[key]?.upsertMessage(message)
            }
        }, App.app(), this)
    }

    fun threadMessage(message: ChatMessage, thread_id: String) {
        // Moving a message to the thread it is already in does nothing and sends no request.
        if(thread_id == message.thread_id){ return }

        val obj = JsonObject()
        obj.addProperty("chat_message_id", message.chat_message_id)
        obj.addProperty("thread_id", thread_id)
        // The result is ignored; the local collections below are updated straight away without
        // waiting for it.
        ChatService.sendMessage(obj, { e, message ->

        }, App.app(), this)

        // Remove from a possible previous thread
        val key = getKey(message.chat_group_id!!, null)
        val thread_key = getKey(message.chat_group_id!!, message.thread_id)
        if (thread_key != key) {
            // The message is removed from its old thread's collection by equality and that
            // collection is then notified.
            this.messageCollections[thread_key]?.removeMessage(message)
            this.messageCollections[thread_key]?.notifyListeners()
        }

        // Set thread to the new thread
        if (this.messageCollections[key] != null) {
            // The group-wide collection keeps the message; only the thread_id of its stored copy,
            // found by chat_message_id, changes.
            this.messageCollections[key]?.getMessageWithId(message.chat_message_id!!)?.thread_id = thread_id
            this.messageCollections[key]?.notifyListeners()
        }
        val newThreadKey = getKey(message.chat_group_id!!, thread_id)
        if (this.messageCollections[newThreadKey] != null) {
            // The new thread's collection only changes if it already holds this message; the
            // message is not added to it here.
            this.messageCollections[newThreadKey]?.getMessageWithId(message.chat_message_id!!)?.thread_id = thread_id
            this.messageCollections[newThreadKey]?.notifyListeners()
        }
    }

    fun addMessageFromFCMData(data: Map<String, String>){
        // The message arrives as a JSON string under the "message" key; chat_group_id must be
        // present, or the !! throws.
        val message: ChatMessage = BaseService.getGson().fromJson(data["message"], ChatMessage::class.java)
        val key = getKey(message.chat_group_id!!, null)
        val thread_key = getKey(message.chat_group_id!!, message.thread_id)
        if(thread_key != key){
            this.messageCollections[thread_key]?.upsertMessage(message)
        }
        this.messageCollections[key]?.upsertMessage(message)
    }
}
