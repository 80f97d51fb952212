package com.quanezo.BillionGraves.util;

/**
 * Compass heading source of the camera screen; the screen only keeps a field of this type.
 */
public class CompassSensorManager {
}
