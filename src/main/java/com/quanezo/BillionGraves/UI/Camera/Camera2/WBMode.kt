/*
 * One automatic mode and two fixed presets, SUNNY and INCANDECENT.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

enum class WBMode {
    AUTO,
    SUNNY,
    INCANDECENT
}
