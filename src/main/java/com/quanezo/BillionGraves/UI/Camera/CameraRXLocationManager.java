/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.quanezo.BillionGraves.UI.Camera;

public class CameraRXLocationManager
{

}
