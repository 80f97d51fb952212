/*
 * A status bar for sideloading that shows an icon for the upload type, a light for the status, and
 * text for the title, network and IP address. Each property setter stores its value and calls
 * updateViews. Nothing reaches the screen until onFinishInflate has bound the child views, and
 * that method then applies any values set before inflation.
 */
package com.quanezo.BillionGraves.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.enums.SideloadStatus
import com.quanezo.BillionGraves.enums.UploadType

class SideloadInfoBar : RelativeLayout {
    lateinit var icon: ImageView
    lateinit var light: ImageView
    lateinit var titleView: TextView
    lateinit var networkView: TextView
    lateinit var ipAddressView: TextView

    /**
     * A null type leaves the icon as it was instead of clearing it, and status behaves the same
     * way for the light.
     */
    var type: UploadType? = null
        set(value) {
            field = value
            updateViews()
        }

    var status: SideloadStatus? = null
        set(value) {
            field = value
            updateViews()
        }

    var title: String? = ""
        set(value) {
            field = value
            updateViews()
        }
    var network: String? = ""
        set(value) {
            field = value
            updateViews()
        }

    var ipAddress: String? = ""
        set(value) {
            field = value
            updateViews()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // All child lookups must find their views, because the lateinit fields are typed as
        // non-null.
        icon = findViewById(R.id.icon)
        light = findViewById(R.id.light)
        // The title id comes from com.awesome.R, not from this app's R.
        titleView = findViewById(com.awesome.R.id.title)
        networkView = findViewById(R.id.network)
        ipAddressView = findViewById(R.id.ipAddress)
        updateViews()
    }

    /**
     * Only icon is checked, since all five views are bound together in onFinishInflate.
     */
    val isInitialized: Boolean
        get() = ::icon.isInitialized

    fun updateViews() {
        // Setters called before inflation end here, and their values are applied later from
        // onFinishInflate.
        if (!isInitialized) return

        type?.also {
            icon.setImageResource(it.icon)
        }
        status?.also {
            light.setImageResource(it.image)
        }
        // The text fields are always overwritten, so a null title, network or address leaves that
        // view empty.
        titleView.text = title
        networkView.text = network
        ipAddressView.text = ipAddress
    }
}
