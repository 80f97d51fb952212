/*
 * Row view for the photo-group list. The child views are looked up once inflation finishes. After
 * that, bind copies an item's name and subtitle into them and loads its image through Glide, and
 * unbind blanks all three so the row can be reused for another item.
 */
package com.quanezo.BillionGraves.UI.Photos

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.util.CustomViewInterface

class PhotosByGroupView : RelativeLayout, CustomViewInterface<PhotosByGroupItem> {
    lateinit var name: TextView
    lateinit var subtitle: TextView
    lateinit var image: ImageView

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * bind and unbind may only run after this lookup; before it, the lateinit fields throw on
     * access.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        name = findViewById(R.id.name)
        subtitle = findViewById(R.id.subtitle)
        image = findViewById(R.id.image)
    }

    /**
     * A null item sets both text views to null text and passes a null uri to Glide.
     */
    override fun bind(item: PhotosByGroupItem?) {
        name.text = item?.name
        subtitle.text = item?.subtitle
        var uri = item?.image
        Glide.with(context).load(uri).into(image)
    }

    override fun unbind() {
        name.text = ""
        subtitle.text = ""
        image.setImageBitmap(null)
    }
}
