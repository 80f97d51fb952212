/*
 * Describes one detection: class index, confidence score and box edges, with derived width,
 * height, class name and a compact text form.
 */
package com.quanezo.BillionGraves

data class Observation(val type: Int, val score: Float, val top: Float, val left: Float, val right: Float, val bottom: Float) {
    fun getTypeName (): String {
        val TFLITE_MODEL_NAMES = arrayOf("flat", "obelisk", "military", "upright", "vault", "slant", "plaque", "urn")
        // Indexes outside 0..7, negative ones included, fall back to "flat", the name of index 0.
        if (type >= 0 && type < TFLITE_MODEL_NAMES.size) {
            return TFLITE_MODEL_NAMES[type]
        }
        return "flat"
    }

    fun width(): Float {
        return right - left
    }

    fun height(): Float {
        return bottom - top
    }

    override fun toString(): String {
        return getTypeName() + "(" + score + ")[" + left + " " + top + " " + width() + " " + height() + "]"
    }
}
