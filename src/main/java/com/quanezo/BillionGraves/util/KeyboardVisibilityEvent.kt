/*
 * Reports soft-keyboard open and close changes for an activity by measuring the visible window
 * frame on every global layout pass of its content view. A single call wires a layout listener to
 * the view tree and a lifecycle observer to the owner. The listener keeps the last open state and
 * calls back only when that state flips. On the owner's first pause both are removed, so the
 * caller must call again to listen after that.
 */
package com.quanezo.BillionGraves.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Minimum share of the display height the keyboard has to take up, 0.15.
 */
private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

/**
 * Tells a listener when the soft keyboard opens or closes over an activity, while the lifecycle
 * owner is resumed.
 */
object KeyboardVisibilityEvent {

    fun setEventListener(activity: FragmentActivity, lifecycleOwner: LifecycleOwner, listener: KeyboardVisibilityEventListener) {
        val root = activity.findViewById<View>(android.R.id.content)!!
        // Starts as null, so the first layout pass always reports, whether the keyboard is open or
        // closed.
        var wasOpen: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val screenHeight = root.rootView.height
            // For example, a 2000 px root and a visible bottom of 1200 give 800, which is above
            // 2000 × 0.15 = 300, so the keyboard counts as open.
            val height = screenHeight - visible.bottom
            val isOpen = height > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO
            if (isOpen != wasOpen) {
                wasOpen = isOpen
                // A closed keyboard is always reported with height 0, not the small measured gap.
                listener.onVisibilityChanged(isOpen, if (isOpen) height else 0)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Only a pause stops listening, and nothing re-adds the listener on a later
                // resume.
                if (event == Lifecycle.Event.ON_PAUSE) {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
