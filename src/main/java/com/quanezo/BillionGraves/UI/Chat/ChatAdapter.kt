/*
 * Declares a RecyclerView adapter that uses ChatMessageViewHolder and overrides the three methods
 * RecyclerView calls to create, count and bind its rows.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ChatAdapter : RecyclerView.Adapter<ChatMessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        TODO("not implemented")
    }

}
