// Stand-in for io.fotoapparat.view.CameraView (Fotoapparat, not served): shows what the camera sees.
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.fotoapparat.parameter.ScaleType;

public class CameraView extends FrameLayout {
    private final ImageView preview;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        preview.setScaleType(scaleType == ScaleType.CenterInside ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A still bitmap is set on an ImageView, while the real view renders the camera's live
     * preview.
     */
    public void showPreview(Bitmap frame) {
        preview.setImageBitmap(frame);
    }
}
