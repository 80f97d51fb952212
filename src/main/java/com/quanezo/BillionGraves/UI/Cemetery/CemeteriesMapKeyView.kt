/*
 * Shows a collapsible map key that starts at its full laid-out size and shrinks into a round
 * button, then grows back when tapped. After inflating its layout on a white GradientDrawable
 * background, it schedules a first hide() through TimerUtils.wait and routes every click to
 * toggleHide(). onMeasure stores the first non-zero measured size. hide() and show() then animate
 * between that size and a buttonSize square, between white and appBlue, and between a small and a
 * round corner radius, all in one AnimatorSet.
 */
package com.quanezo.BillionGraves.UI.Cemetery

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout

import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.util.DeviceMethods
import com.quanezo.BillionGraves.util.TimerUtils

class CemeteriesMapKeyView : RelativeLayout
{
    var pins: View? = null
    var openIcon: View? = null

    // Passed to ValueAnimator durations, which are in milliseconds, so every collapse or expand
    // takes half a second.
    val ANIMATION_DURATION: Long = 500

    // Set at the start of hide() and show(), before any animation runs, so toggleHide() acts on
    // the requested state even while an animation is still in progress.
    var hidden: Boolean = false

    // Zero means the full size has not been captured yet; onMeasure fills these and hide() and
    // show() animate to and from them.
    var expandedWidth = 0
    var expandedHeight = 0

    // Side of the collapsed square, also used to get the circle's corner radius.
    val buttonSize: Int

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // The constructors with one and two arguments both chain here.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        LayoutInflater.from(context).inflate(R.layout.cemeteries_map_key_view, this, true)
        // The cast needs cemeteries_map_key_bg to inflate as a GradientDrawable, or construction
        // throws ClassCastException.
        background = context.resources.getDrawable(R.drawable.cemeteries_map_key_bg)
        (background as GradientDrawable).setColor(resources.getColor(R.color.white))

        buttonSize = DeviceMethods.dipToPixels(50, context)

        // Collapses the key automatically once the wait ends; the click listener below lets the
        // user reopen it.
        TimerUtils.wait(1000)
        {
            hide()
        }

        setOnClickListener()
        {
            toggleHide()
        }
    }

    // Repeats the three-argument setup because it must call the four-argument super constructor.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        LayoutInflater.from(context).inflate(R.layout.cemeteries_map_key_view, this, true)
        background = context.resources.getDrawable(R.drawable.cemeteries_map_key_bg)
        (background as GradientDrawable).setColor(resources.getColor(R.color.white))

        buttonSize = DeviceMethods.dipToPixels(50, context)

        TimerUtils.wait(1000)
        {
            hide()
        }

        setOnClickListener()
        {
            toggleHide()
        }
    }

    override fun onFinishInflate()
    {
        super.onFinishInflate()

        // onFinishInflate runs only when this view comes from XML; if it is built in code these
        // stay null and the ?. calls in hide() and show() do nothing.
        pins = this.findViewById(R.id.pins)
        openIcon = this.findViewById(R.id.openIcon)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Remember the full size from the first measurement so it can be restored when shown
        if (expandedWidth == 0)
        {
            // The zero check stops later measurements, taken while the animators shrink
            // layoutParams, from overwriting the expanded size; if the first pass measures width
            // 0, the next pass tries again.
            expandedWidth = measuredWidth
            expandedHeight = measuredHeight
        }
    }

    fun toggleHide()
    {
        if (hidden)
        {
            show()
        }
        else
        {
            hide()
        }
    }

    fun hide()
    {
        hidden = true

        // The children swap at once, before the size animation starts.
        pins?.visibility = View.GONE
        openIcon?.visibility = View.VISIBLE

        // Each frame writes the animated value into layoutParams and calls requestLayout, which
        // resizes the view and re-enters onMeasure.
        val widthAnimator = ValueAnimator.ofInt(expandedWidth, buttonSize).setDuration(ANIMATION_DURATION)

        widthAnimator.addUpdateListener()
        {
            val width = it.animatedValue as Int
            this.layoutParams.width = width
            this.requestLayout()
        }

        val heightAnimator = ValueAnimator.ofInt(expandedHeight, buttonSize).setDuration(ANIMATION_DURATION)

        heightAnimator.addUpdateListener()
        {
            val height = it.animatedValue as Int
            this.layoutParams.height = height
            this.requestLayout()
        }

        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), resources.getColor(R.color.white), resources.getColor(R.color.appBlue))
        colorAnimator.duration = ANIMATION_DURATION

        colorAnimator.addUpdateListener()
        {
            // Skips frames if the background has been replaced by something other than a
            // GradientDrawable.
            if (background !is GradientDrawable)
            {
                return@addUpdateListener
            }

            val color = it.animatedValue as Int

            (background as GradientDrawable).setColor(color)
        }

        // Ending at half of buttonSize turns the square into a circle, for example a 100 px square
        // with a 50 px radius; the stroke set next drops to width 0 at once rather than animating.
        val cornerRadiusAnimator = ValueAnimator.ofInt(DeviceMethods.dipToPixels(10, context), buttonSize / 2).setDuration(ANIMATION_DURATION)

        (background as GradientDrawable).setStroke(DeviceMethods.dipToPixels(0, context), context.resources.getColor(R.color.lighterGrey))

        cornerRadiusAnimator.addUpdateListener()
        {
            if (background !is GradientDrawable)
            {
                return@addUpdateListener
            }

            val radius = it.animatedValue as Int

            (background as GradientDrawable).cornerRadius = radius.toFloat()
        }

        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // with() starts all four animators together, and the set's interpolator is applied to each
        // of them.
        animatorSet.play(widthAnimator).with(heightAnimator).with(colorAnimator).with(cornerRadiusAnimator)

        animatorSet.start()
    }

    // Mirrors hide() in reverse: it grows back to the stored size, fades from appBlue to white and
    // returns to the 10 dp radius with a 1 dp lighterGrey stroke.
    fun show()
    {
        hidden = false

        pins?.visibility = View.VISIBLE
        openIcon?.visibility = View.GONE

        val widthAnimator = ValueAnimator.ofInt(buttonSize, expandedWidth).setDuration(ANIMATION_DURATION)

        widthAnimator.addUpdateListener()
        {
            val width = it.animatedValue as Int
            this.layoutParams.width = width
            this.requestLayout()
        }

        val heightAnimator = ValueAnimator.ofInt(buttonSize, expandedHeight).setDuration(ANIMATION_DURATION)

        heightAnimator.addUpdateListener()
        {
            val height = it.animatedValue as Int
            this.layoutParams.height = height
            this.requestLayout()
        }

        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), resources.getColor(R.color.appBlue), resources.getColor(R.color.white))
        colorAnimator.duration = ANIMATION_DURATION

        colorAnimator.addUpdateListener()
        {
            if (background !is GradientDrawable)
            {
                return@addUpdateListener
            }

            val color = it.animatedValue as Int

            (background as GradientDrawable).setColor(color)
        }

        val cornerRadiusAnimator = ValueAnimator.ofInt(buttonSize / 2, DeviceMethods.dipToPixels(10, context)).setDuration(ANIMATION_DURATION)

        (background as GradientDrawable).setStroke(DeviceMethods.dipToPixels(1, context), context.resources.getColor(R.color.lighterGrey))

        cornerRadiusAnimator.addUpdateListener()
        {
            if (background !is GradientDrawable)
            {
                return@addUpdateListener
            }

            val radius = it.animatedValue as Int

            (background as GradientDrawable).cornerRadius = radius.toFloat()
        }

        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        animatorSet.play(widthAnimator).with(heightAnimator).with(colorAnimator).with(cornerRadiusAnimator)

        animatorSet.start()
    }
}
