/*
 * Row view that shows one Collection and opens that collection's camera screen when tapped. The
 * title view is found in onFinishInflate, so the row must be inflated from a layout with a title
 * child before bind or unbind run. bind stores the collection, which onClick later reads to build
 * the camera intent.
 */
package com.quanezo.BillionGraves.UI.Home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.awesome.R
import com.quanezo.BillionGraves.models.CemeteryGatesCollection
import com.quanezo.BillionGraves.models.Collection
import com.quanezo.BillionGraves.models.HeadstoneCollection
import com.quanezo.BillionGraves.util.CustomViewInterface

class CollectionListItem : RelativeLayout, CustomViewInterface<Collection>, View.OnClickListener {

    var collection: Collection? = null
    lateinit var title: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        title = findViewById(R.id.title)

        setOnClickListener(this)
    }

    override fun bind(item: Collection?) {
        collection = item

        // Headstone and cemetery-gate collections get fixed string resources; any other collection
        // shows its own title, or no text when item is null.
        when(item) {
            is HeadstoneCollection -> title.text = context.getString(com.quanezo.BillionGraves.R.string.headstone_images)
            is CemeteryGatesCollection -> title.text = context.getString(com.quanezo.BillionGraves.R.string.take_a_picture_of_the_cemetery)
            else -> title.text = item?.title
        }
    }

    override fun unbind() {
        title.text = ""
    }

    override fun onClick(v: View?) {
        (context as Activity).apply {
            // The result comes back to the hosting activity under request code 101, and this cast
            // needs the view's context to be an Activity.
            this.startActivityForResult(collection?.getCameraIntent(this), 101)

            this.overridePendingTransition(com.quanezo.BillionGraves.R.anim.slide_in_from_right, com.quanezo.BillionGraves.R.anim.slide_out_from_right)
        }
    }
}
