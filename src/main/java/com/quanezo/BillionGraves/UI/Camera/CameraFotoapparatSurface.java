/*
 * Wraps the Fotoapparat library behind the CameraSurface interface. The constructor builds a
 * CameraView with a FocusView overlay and configures a back-lens Fotoapparat instance; the host
 * adds getView() to its layout and drives onStart and onStop. takePicture saves a timestamped JPEG
 * and reports its path through CameraSurfaceListener.onPictureSaved. Zoom, focus mode and flash
 * are changed at runtime through setZoom and updateConfiguration on the same Fotoapparat instance,
 * while onResume, onPause, startPreview and focus have empty bodies.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanezo.BillionGraves.util.DeviceMethods;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.File;
import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static com.quanezo.BillionGraves.UI.Camera.AspectResolutionSelectorKt.highestAspectResolution;
import static io.fotoapparat.selector.FlashSelectorsKt.autoFlash;
import static io.fotoapparat.selector.FlashSelectorsKt.autoRedEye;
import static io.fotoapparat.selector.FlashSelectorsKt.off;
import static io.fotoapparat.selector.FlashSelectorsKt.on;
import static io.fotoapparat.selector.FlashSelectorsKt.torch;
import static io.fotoapparat.selector.FocusModeSelectorsKt.autoFocus;
import static io.fotoapparat.selector.FocusModeSelectorsKt.continuousFocusPicture;
import static io.fotoapparat.selector.FocusModeSelectorsKt.fixed;
import static io.fotoapparat.selector.LensPositionSelectorsKt.back;
import static io.fotoapparat.selector.SelectorsKt.firstAvailable;

public class CameraFotoapparatSurface implements CameraSurface
{

  @SuppressWarnings("unused")
  private static final String TAG = "BG-Fotoapparat-Camera";
  private final CameraSurfaceListener listener;
  private final Context context;
  private final Fotoapparat fotoapparat;
  private final CameraView cameraView;
  private final FocusView focusView;
  /**
   * Last value passed to zoom; it starts at 0 and is never read back from the camera.
   */
  private float zoomLevel;

  public CameraFotoapparatSurface(Context context, CameraSurfaceListener listener)
  {

    this.listener = listener;
    this.context = context;
    cameraView = new CameraView(context);
    cameraView.setLayoutParams(new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));

    // The FocusView is a child of the CameraView, so it covers the full preview. It is also handed
    // to the builder below for focus feedback.
    focusView = new FocusView(context);
    focusView.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ));
    cameraView.addView(focusView);

    FotoapparatBuilder builder = Fotoapparat
      .with(context)
      .into(cameraView)
      .previewScaleType(ScaleType.CenterInside);

    // The context must be an Activity, because the screen aspect ratio is read from it; any other
    // Context makes this cast throw ClassCastException.
    final Activity activity = (Activity) context;

    // Photo and preview resolutions both use the highest resolution that matches the screen aspect
    // ratio. firstAvailable tries selectors in order, so focus falls back from continuous picture
    // focus to auto to fixed, and flash falls back from auto red-eye to auto to torch.
    fotoapparat = builder
      .photoResolution(highestAspectResolution(DeviceMethods.getScreenAspectRatio(activity)))
      .previewResolution(highestAspectResolution(DeviceMethods.getScreenAspectRatio(activity)))
      .lensPosition(back())
      .focusView(focusView)
      .focusMode(firstAvailable(
        continuousFocusPicture(),
        autoFocus(),
        fixed()
      ))
      .flash(firstAvailable(
        autoRedEye(),
        autoFlash(),
        torch()
      ))
      .build();
  }

  @Override
  public void takePicture()
  {

    // The file name is month-day-year, then hour-minute-second-millisecond without zero padding,
    // followed by GPSCameraPicture. For example, 9:05:07.042 gives a time part of 9-5-7-42. The
    // millisecond part gives two shots in the same second different names unless they fall in the
    // same millisecond.
    Calendar c = Calendar.getInstance();
    String date = (c.get(Calendar.MONTH) + 1) + "-";
    date += c.get(Calendar.DAY_OF_MONTH) + "-";
    date += c.get(Calendar.YEAR);

    String time = c.get(Calendar.HOUR_OF_DAY) + "-";
    time += c.get(Calendar.MINUTE) + "-";
    time += c.get(Calendar.SECOND) + "-";
    time += c.get(Calendar.MILLISECOND);

    final File storagePath = DeviceMethods.getImageSavePath();
    String name = "GPSCameraPicture";
    name = date + time + name;

    // Create Directory
    if (!storagePath.isDirectory())
    {
      storagePath.mkdirs();
    }

    // The file goes directly in the folder returned by DeviceMethods.getImageSavePath, with a .jpg
    // extension.
    final File imagefile = new File(storagePath, name + ".jpg");

    // Capture and saving run asynchronously. The listener hears the absolute path only when
    // Fotoapparat reports the save result as available, which is after takePicture has already
    // returned.
    fotoapparat.takePicture()
      .saveToFile(imagefile)
      .whenAvailable(new Function1<Unit, Unit>()
      {
        @Override
        public Unit invoke(Unit unit)
        {

          listener.onPictureSaved(imagefile.getAbsolutePath());
          // Returning null satisfies the Kotlin Function1<Unit, Unit> signature from Java.
          return null;
        }
      });
  }

  @Override
  public void startPreview()
  {

  }

  @Override
  public View getView()
  {

    return cameraView;
  }

  @Override
  public void onStart()
  {

    // onCameraReady fires right after start is requested; it does not wait for the preview to
    // appear.
    fotoapparat.start();
    listener.onCameraReady();
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onStop()
  {
    // Releases the camera. Pair each onStart with onStop so the device camera is freed when the
    // host stops.
    fotoapparat.stop();
  }

  @Override
  public boolean supportsZoom()
  {
    return true;
  }

  @Override
  public float getZoom()
  {
    return zoomLevel;
  }

  @Override
  public void zoom(float zoomFactor)
  {
    // zoomFactor is passed to Fotoapparat unchanged and recorded so that getZoom can return it.
    fotoapparat.setZoom(zoomFactor);
    zoomLevel = zoomFactor;
  }

  @Override
  public void resetFocus()
  {
    // Re-applies the constructor's focus-mode fallback chain, which puts the camera back to
    // continuous focus where that mode is available.
    fotoapparat.updateConfiguration(UpdateConfiguration
      .builder()
      .focusMode(firstAvailable(
        continuousFocusPicture(),
        autoFocus(),
        fixed()
      ))
      .build());
  }

  @Override
  public void setFlashType(FlashMode flashMode)
  {
    // Auto tries auto red-eye, then plain auto flash, without the constructor's torch fallback.
    // Off and On each use a single selector. A null flashMode throws NullPointerException from the
    // switch.
    switch (flashMode)
    {
    case Auto:
      fotoapparat.updateConfiguration(UpdateConfiguration
        .builder()
        .flash(firstAvailable(
          autoRedEye(),
          autoFlash()
        ))
        .build());
      break;
    case Off:
      fotoapparat.updateConfiguration(UpdateConfiguration
        .builder()
        .flash(firstAvailable(
          off()
        ))
        .build());
      break;
    case On:
      fotoapparat.updateConfiguration(UpdateConfiguration
        .builder()
        .flash(firstAvailable(
          on()
        ))
        .build());
      break;
    default:
      break;
    }
  }

  @Override
  public boolean supportsResetTapToFocus()
  {
    return true;
  }

  @Override
  public boolean supportsFlash()
  {
    return true;
  }

  /**
   * Does nothing; supportsTapToFocus returns false, which tells callers not to use it.
   */
  @Override
  public void focus(PointF pos, int size)
  {
  }

  @Override
  public boolean supportsTapToFocus()
  {
    return false;
  }

  @Override
  public boolean supportsVideo()
  {

    return false;
  }

}
