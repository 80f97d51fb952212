/*
 * Declares one method that sets a surface's capture mode from a boolean record flag.
 */
package com.quanezo.BillionGraves.UI.Camera;

public interface CameraVideoSurface
{

  void setCaptureMode(boolean record);

}
