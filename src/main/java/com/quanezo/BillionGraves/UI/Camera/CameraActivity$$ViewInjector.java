/*
 * Binds the camera screen's layout views to fields of a CameraActivity and routes their click,
 * item-click and checked-change events to methods on that activity; reset clears the same fields
 * again. inject works in one pass. Each step looks up one view id in source through the Finder,
 * casts it to the field's type and stores it on target. For interactive views it also attaches a
 * listener that forwards the event. The listeners capture target, so every event calls straight
 * into the activity that was injected. The layout holding these ids must already be set on source,
 * or the lookups fail.
 */
package com.quanezo.BillionGraves.UI.Camera;

import android.view.View;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

/**
 * Holds no state of its own. It writes the activity's package-visible fields directly, which works
 * because it sits in the same package as CameraActivity.
 */
public class CameraActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which throws when the id is absent. A layout
   * missing one of these ids therefore stops injection partway, leaving earlier fields set and
   * later ones null. The text argument names the field or method and is used in that error
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Camera.CameraActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surfaceWrapper, "field 'surfaceWrapper'");
    // Each cast must match the class the layout actually inflates for that id; a mismatch throws
    // ClassCastException here at injection time rather than at first use.
    target.surfaceWrapper = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.exit, "field 'exit' and method 'finish'");
    target.exit = (com.mikepenz.iconics.view.IconicsImageView) view;
    // The listener ignores the clicked view p0 and calls the bound method with no argument; the
    // same shape repeats for every click binding below.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.finish();
        }
      });
    view = finder.findRequiredView(source, R.id.link, "field 'link' and method 'linkWithPreviousPhoto'");
    target.link = (com.mikepenz.iconics.view.IconicsImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.linkWithPreviousPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.lastImageIcon, "field 'lastImageIcon' and method 'showImagesForToday'");
    target.lastImageIcon = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showImagesForToday();
        }
      });
    view = finder.findRequiredView(source, R.id.cameraButton, "field 'cameraButton' and method 'takePicture'");
    target.cameraButton = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.takePicture();
        }
      });
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (android.widget.ProgressBar) view;
    // gpsAccuracy, like preview and spinner above, is bound only for display and gets no listener.
    view = finder.findRequiredView(source, R.id.gpsAccuracy, "field 'gpsAccuracy'");
    target.gpsAccuracy = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cemeteryInfo, "field 'cemeteryInfo' and method 'showNearbyCemeteries'");
    target.cemeteryInfo = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showNearbyCemeteries();
        }
      });
    view = finder.findRequiredView(source, R.id.flash, "field 'flash'");
    target.flash = view;
    view = finder.findRequiredView(source, R.id.acceptPreviewWrapper, "field 'acceptPreviewWrapper'");
    target.acceptPreviewWrapper = view;
    view = finder.findRequiredView(source, R.id.transcribeButton, "field 'transcribeButton' and method 'transcribe'");
    target.transcribeButton = (com.mikepenz.iconics.view.IconicsImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.transcribe();
        }
      });
    // One view backs two fields, so lowMemoryCard and memoryWarning are the same object, and
    // changing visibility through either one changes both.
    view = finder.findRequiredView(source, R.id.lowMemoryCard, "field 'lowMemoryCard' and field 'memoryWarning'");
    target.memoryWarning = target.lowMemoryCard = view;
    view = finder.findRequiredView(source, R.id.tapGesture, "field 'tapGesture'");
    target.tapGesture = (com.quanezo.BillionGraves.views.TapGestureLayout) view;
    view = finder.findRequiredView(source, R.id.pinchGesture, "field 'pinchGesture'");
    target.pinchGesture = (com.quanezo.BillionGraves.views.PinchGestureLayout) view;
    view = finder.findRequiredView(source, R.id.scrollGesture, "field 'scrollGesture'");
    target.scrollGesture = (com.quanezo.BillionGraves.views.ScrollGestureLayout) view;
    view = finder.findRequiredView(source, R.id.tapView, "field 'tapView'");
    target.tapView = (com.quanezo.BillionGraves.UI.Camera.FocusTapView) view;
    view = finder.findRequiredView(source, R.id.moreButton, "field 'moreButton'");
    target.moreButton = (com.mikepenz.iconics.view.IconicsImageView) view;
    view = finder.findRequiredView(source, R.id.flashButton, "field 'flashButton' and method 'toggleFlashMode'");
    target.flashButton = (com.mikepenz.iconics.view.IconicsImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.toggleFlashMode();
        }
      });
    view = finder.findRequiredView(source, R.id.focusButton, "field 'focusButton' and method 'toggleFocusMode'");
    target.focusButton = (com.mikepenz.iconics.view.IconicsImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.toggleFocusMode();
        }
      });
    view = finder.findRequiredView(source, R.id.cemeteries, "field 'cemeteriesView'");
    target.cemeteriesView = view;
    view = finder.findRequiredView(source, R.id.cemeteriesList, "field 'cemeteriesList' and method 'selectCemetery'");
    // The view is cast to AdapterView because setOnItemClickListener is declared there, not on
    // View.
    target.cemeteriesList = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the row position p2 is forwarded; the row view and row id are dropped, so
          // selectCemetery has to index into the same list the adapter displays.
          target.selectCemetery((int) p2);
        }
      });
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = (com.quanezo.BillionGraves.UI.Camera.CameraCemeteryMap) view;
    view = finder.findRequiredView(source, R.id.videoToggle, "field 'videoToggle' and method 'showVideoMode'");
    // The CompoundButton cast gives access to setOnCheckedChangeListener; p1 below is the switch's
    // new checked state.
    target.videoToggle = (androidx.appcompat.widget.SwitchCompat) view;
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // The new checked state is passed through unchanged; showVideoMode inverts it, so
          // checked means photo mode.
          target.showVideoMode((boolean) p1);
        }
      });
    view = finder.findRequiredView(source, R.id.videoToggleIcon, "field 'videoToggleIcon'");
    target.videoToggleIcon = view;
    view = finder.findRequiredView(source, R.id.cameraToggleIcon, "field 'cameraToggleIcon'");
    target.cameraToggleIcon = view;
    view = finder.findRequiredView(source, R.id.videoTimer, "field 'videoTimerTextView'");
    target.videoTimerTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.debugView, "field 'debugView'");
    target.debugView = view;
    view = finder.findRequiredView(source, R.id.debugText1, "field 'debugText1'");
    target.debugText1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.equalizer, "field 'bounceEqualizer'");
    target.bounceEqualizer = (com.quanezo.BillionGraves.UI.Camera.EqualizerView) view;
    view = finder.findRequiredView(source, R.id.hintView, "field 'hintView'");
    target.hintView = view;
    view = finder.findRequiredView(source, R.id.hintText, "field 'hintText'");
    target.hintText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hintNumber, "field 'hintNumber'");
    target.hintNumber = (android.widget.TextView) view;
    // The views from here on get a click listener but no field, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.use, "method 'useImage'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.useImage();
        }
      });
    view = finder.findRequiredView(source, R.id.retake, "method 'retakeImage'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.retakeImage();
        }
      });
    view = finder.findRequiredView(source, R.id.dontAskAgain, "method 'dontAskAgain'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.dontAskAgain();
        }
      });
    // A tap on the select_cemetery_text view closes the cemetery list rather than opening it.
    view = finder.findRequiredView(source, R.id.select_cemetery_text, "method 'hideNearbyCemeteries'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.hideNearbyCemeteries();
        }
      });
    view = finder.findRequiredView(source, R.id.mapClick, "method 'showFullscreenMap'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showFullscreenMap();
        }
      });
  }
  /**
   * Nulls every field that inject stored, so the activity no longer holds the views. Listeners
   * attached by inject stay on the views themselves. Both lowMemoryCard and memoryWarning are
   * cleared because they share one view.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Camera.CameraActivity target) {
    target.surfaceWrapper = null;
    target.exit = null;
    target.link = null;
    target.lastImageIcon = null;
    target.cameraButton = null;
    target.preview = null;
    target.spinner = null;
    target.gpsAccuracy = null;
    target.cemeteryInfo = null;
    target.flash = null;
    target.acceptPreviewWrapper = null;
    target.transcribeButton = null;
    target.lowMemoryCard = null;
    target.memoryWarning = null;
    target.tapGesture = null;
    target.pinchGesture = null;
    target.scrollGesture = null;
    target.tapView = null;
    target.moreButton = null;
    target.flashButton = null;
    target.focusButton = null;
    target.cemeteriesView = null;
    target.cemeteriesList = null;
    target.map = null;
    target.videoToggle = null;
    target.videoToggleIcon = null;
    target.cameraToggleIcon = null;
    target.videoTimerTextView = null;
    target.debugView = null;
    target.debugText1 = null;
    target.bounceEqualizer = null;
    target.hintView = null;
    target.hintText = null;
    target.hintNumber = null;
  }
}
