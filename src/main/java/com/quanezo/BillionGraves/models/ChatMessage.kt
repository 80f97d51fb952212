/*
 * Holds one chat message with its sender, target group or user, thread and timestamps, and gives
 * each thread a display color. The color comes from a list of color resources shuffled once when
 * the companion loads, indexed by the numeric thread id. A thread therefore keeps the same color
 * while the process runs but may get another after a restart. Identity rests on chat_message_id
 * alone, through the overridden equals and hashCode.
 */
package com.quanezo.BillionGraves.models

import com.google.gson.JsonObject
import com.quanezo.BillionGraves.R

/**
 * The generated copy and toString still cover every property, but equals and hashCode are replaced
 * below, so two messages with the same chat_message_id and different text count as equal in sets
 * and maps.
 */
data class ChatMessage(var chat_message_id : String?,
                       var tmp_message_id : String?,
                       var user_id : String,
                       var chat_group_id : String?,
                       var send_to_user_id : String?,
                       var thread_id : String?,
                       var text : String,
                       var type : String,
                       var notification_title : String?,
                       var notification_text : String?,
                       var sent_at : String?,
                       var created_at:String?,
                       var updated_at:String?,
                       var user: UserSimple?) {

    companion object {

        /**
         * Holds 38 color resources; shuffled() returns them in a random order, which stays fixed
         * while this class is loaded.
         */
        val colors = listOf(
            R.color.material_red900,
            R.color.material_pink900,
            R.color.material_brown900,
            R.color.material_purple900,
            R.color.material_deeporange900,
            R.color.material_deeppurple900,
            R.color.material_orange900,
            R.color.material_indigo900,
            R.color.material_blue900,
            R.color.material_yellow900,
            R.color.material_cyan900,
            R.color.material_lime900,
            R.color.material_green900,
            R.color.material_red500,
            R.color.material_pink500,
            R.color.material_brown500,
            R.color.material_purple500,
            R.color.material_deeporange500,
            R.color.material_deeppurple500,
            R.color.material_orange500,
            R.color.material_indigo500,
            R.color.material_blue500,
            R.color.material_yellow500,
            R.color.material_cyan500,
            R.color.material_lime500,
            R.color.material_green500,
            R.color.material_red300,
            R.color.material_brown300,
            R.color.material_purple300,
            R.color.material_deeporange300,
            R.color.material_deeppurple300,
            R.color.material_orange300,
            R.color.material_indigo300,
            R.color.material_blue300,
            R.color.material_yellow300,
            R.color.material_cyan300,
            R.color.material_lime300,
            R.color.material_green300
        ).shuffled()

        /**
         * Maps a value onto the list by remainder: with 38 entries, 45 % 38 = 7 picks the eighth
         * color, the same one that 7 picks.
         */
        fun randomColor(value:Int) : Int {
            return colors[value % colors.size]
        }
    }

    /**
     * A message with no thread gets dark gray; otherwise thread_id must parse as a decimal
     * integer, which then picks the color through randomColor.
     */
    fun getThreadColor(): Int {
        if(thread_id == null){
            return R.color.darkGray
        }

        return randomColor(thread_id!!.toInt())
    }
    /**
     * Only chat_message_id is compared, so two messages whose ids are both null count as equal.
     */
    override fun equals(other: Any?): Boolean {


        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as ChatMessage

        if (chat_message_id != other.chat_message_id) return false

        return true
    }

    /**
     * Agrees with equals by hashing chat_message_id alone; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        var result = chat_message_id.hashCode()
        return result
    }

    fun toJson(): JsonObject? {
        return null
    }

}
