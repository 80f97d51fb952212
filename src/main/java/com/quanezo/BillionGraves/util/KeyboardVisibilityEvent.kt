package com.quanezo.BillionGraves.util

/**
 * Minimum share of the display height the keyboard has to take up, 0.15.
 */
private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15
