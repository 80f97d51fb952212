/*
 * Draws a vertical level meter of 20 stacked bars that fill from the bottom, in proportion to the
 * fraction passed to setPercent. onMeasure resizes every bar to the height the layout gives the
 * view.
 */
package com.quanezo.BillionGraves.UI.Camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlin.math.ceil
import kotlin.math.floor

class EqualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Index 0 is the top bar. Together with setPercent, this puts the first visible bars at the
     * bottom.
     */
    val views = Array(20) { View(context) }
    /**
     * One LayoutParams object is shared by every bar. Its initial height of 10 is replaced in
     * onMeasure.
     */
    val viewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 10)

    init {
        orientation = VERTICAL
        for ((index, view) in views.withIndex()) {
            // The hue rises 5 degrees per bar, from 0 at the top to 95 at the bottom.
            view.setBackgroundColor(Color.HSVToColor(floatArrayOf(index.toFloat() * 5f, 100f, 100f)))
            view.visibility = INVISIBLE
            addView(view)
        }
    }

    fun setPercent(percent: Double) {
        var index = 0
        // percent is a fraction of the bar. Segment i is shown when 20 - i <= percent * 20. For
        // example, 0.5 gives 10, which shows indexes 10 to 19 (ten bottom segments). Zero or a
        // negative value shows none.
        val visibleViews = percent * views.size
        for (v in views) {
            if ((views.size - index).toDouble() <= visibleViews) {
                v.visibility = VISIBLE
            } else {
                v.visibility = INVISIBLE
            }
            index++
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // spacing: 0.25 , height: 0.75
        val height: Int = measuredHeight / views.size
        viewLayoutParams.height = ceil(height * 0.75).toInt()
        viewLayoutParams.topMargin = floor(height * 0.25).toInt()
        for (v in views) {
            v.layoutParams = viewLayoutParams
        }
    }
}
