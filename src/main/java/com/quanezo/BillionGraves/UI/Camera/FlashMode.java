/*
 * Flash choices that CameraFotoapparatSurface.setFlashType maps to Fotoapparat flash selectors.
 */
package com.quanezo.BillionGraves.UI.Camera;

public enum FlashMode
{
  Auto,
  Off,
  On;
}
