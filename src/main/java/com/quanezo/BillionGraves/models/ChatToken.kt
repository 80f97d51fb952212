/*
 * Holds a stored chat token with its default flag and timestamps; equality and hashing use
 * chat_token_id only, so tokens sharing an id match even when their token text or flag differs.
 */
package com.quanezo.BillionGraves.models

data class ChatToken(val chat_token_id : String,
                     val token : String,
                     val default : Int,
                     val created_at: String?,
                     val updated_at:String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as ChatToken

        if (chat_token_id != other.chat_token_id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chat_token_id.hashCode()
        return result
    }


}
