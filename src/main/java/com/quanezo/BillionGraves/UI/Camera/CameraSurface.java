/*
 * Camera preview abstraction. The host embeds getView, forwards its lifecycle through onStart,
 * onStop, onResume and onPause, and checks the supports methods before it calls zoom, focus, flash
 * or video features.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.graphics.PointF;
import android.view.View;

public interface CameraSurface
{
  View getView();

  void onStart();

  void onStop();

  void onResume();

  void onPause();

  boolean supportsZoom();

  float getZoom();

  void zoom(float zoom);

  void takePicture();

  boolean supportsVideo();

  void startPreview();

  boolean supportsResetTapToFocus();

  boolean supportsFlash();

  void focus(PointF pos, int size);

  boolean supportsTapToFocus();

  void resetFocus();

  void setFlashType(FlashMode flashMode);
}
