package com.quanezo.BillionGraves.UI.Camera;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The camera screen's small map of the cemetery; the activity forwards its life cycle.
 */
public class CameraCemeteryMap extends MapView
{
  public CameraCemeteryMap(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
