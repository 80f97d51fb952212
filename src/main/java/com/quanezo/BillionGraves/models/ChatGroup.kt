/*
 * Chat group record whose equality and hash depend only on chat_group_id. Two instances with
 * different names or membership still compare equal and collapse to one entry in sets or map keys.
 */
package com.quanezo.BillionGraves.models

data class ChatGroup (val chat_group_id: String,
                      val parent_group_id: String,
                      val user_id: String,
                      val name: String,
                      val country: String,
                      val state: String,
                      val county: String,
                      val private: Int,
                      var is_member: Boolean,
                      val created_at: String,
                      val updated_at: String){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ChatGroup

        if (chat_group_id != other.chat_group_id) return false

        return true
    }

    override fun hashCode(): Int {
        return chat_group_id.hashCode()
    }
}
