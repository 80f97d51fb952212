/*
 * Carries string resource ids for an upload error's title and message.
 */
package com.quanezo.BillionGraves.extensions

open class UploadException(val titleRes: Int,
                           val messageRes: Int): Exception(){

    companion object {
        val TITLE_KEY = "TITLE"
        val MESSAGE_KEY = "MESSAGE"
    }
}
