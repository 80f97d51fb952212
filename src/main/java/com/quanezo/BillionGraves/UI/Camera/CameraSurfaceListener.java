/*
 * Callbacks that a CameraSurface reports to. CameraFotoapparatSurface calls onCameraReady after
 * starting and onPictureSaved with the saved JPEG path.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.hardware.Camera;

public interface CameraSurfaceListener
{
  void onShutter();

  void onPictureTaken(byte[] pictureData);

  void onFocus();

  void onAutoFocus(boolean didFocus, Camera camera);

  void onCameraReady();

  void onCameraError(Throwable ex);

  void onPictureSaved(String filename);
}
