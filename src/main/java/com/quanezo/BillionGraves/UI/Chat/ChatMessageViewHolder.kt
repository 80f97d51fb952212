/*
 * A bare RecyclerView holder around a row view, adding nothing.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ChatMessageViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {}
