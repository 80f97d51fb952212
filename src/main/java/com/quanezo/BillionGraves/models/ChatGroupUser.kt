/*
 * Chat group membership record identified by the pair of chat_group_id and user_id. equals
 * compares just those two fields, and hashCode combines them with the multiplier 31, which keeps
 * the two methods consistent.
 */
package com.quanezo.BillionGraves.models

data class ChatGroupUser (val chat_group_user_id: String,
                      val chat_group_id: String,
                      val user_id: String,
                      val banned: Int,
                      val last_visited: String,
                      val created_at: String,
                      val updated_at: String){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ChatGroupUser

        // banned, last_visited and the timestamps are ignored, so one user's record in a group
        // compares equal across updates.
        if ((chat_group_id != other.chat_group_id) || (user_id != other.user_id))
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = chat_group_id.hashCode()
        result = 31 * result + user_id.hashCode()
        return result
    }
}
