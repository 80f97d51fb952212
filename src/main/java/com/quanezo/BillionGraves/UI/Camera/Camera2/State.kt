/*
 * Capture stages, from preview through the lock and precapture waits to taken.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

enum class State {
    PREVIEW,
    WAITING_LOCK,
    WAITING_PRECAPTURE,
    WAITING_NON_PRECAPTURE,
    TAKEN
}
