package com.quanezo.BillionGraves.UI.Home

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.quanezo.BillionGraves.util.CustomViewInterface

/**
 * List header view bound to a String through CustomViewInterface; every constructor passes its
 * arguments on to RelativeLayout.
 */
class CollectionListHeader : RelativeLayout, CustomViewInterface<String> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun bind(item: String) {
        TODO("Not yet implemented")
    }

    override fun unbind() {
        TODO("Not yet implemented")
    }
}
