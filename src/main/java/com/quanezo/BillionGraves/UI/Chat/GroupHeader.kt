/*
 * A header view that shows the group name passed to bind in a text view, which it finds once
 * inflation finishes.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.util.CustomViewInterface

class GroupHeader : RelativeLayout, CustomViewInterface<String> {

    lateinit var nameText:TextView
    var name:String? = null

    override fun bind(item: String?) {
        name = item
        nameText.text = name
    }

    override fun unbind() {}

    @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // bind depends on this lookup, so it can only be called after the view is inflated.
        nameText = findViewById(R.id.name)

    }
}
