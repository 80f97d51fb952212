package com.quanezo.BillionGraves.util

/**
 * Listener for events when keyboard visibility is changed.
 */
interface KeyboardVisibilityEventListener {
    /**
     * Invoked when the keyboard visibility is changed.
     *
     * @param isOpen True if keyboard is opened.
     * @param height Keyboard height.
     */
    fun onVisibilityChanged(isOpen: Boolean, height: Int)
}
