package com.quanezo.BillionGraves.util

/**
 * Calling unregister removes the listeners tied to this object.
 */
interface Unregistrar {
    /**
     * Removes the registered listeners.
     */
    fun unregister()
}
