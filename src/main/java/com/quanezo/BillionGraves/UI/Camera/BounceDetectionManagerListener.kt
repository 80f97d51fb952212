/*
 * Callback through which BounceDetectionManager reports its averaged movement value.
 */
package com.quanezo.BillionGraves.UI.Camera

interface BounceDetectionManagerListener {
    fun bounceValueChanged(bounceValue: Double)
}
