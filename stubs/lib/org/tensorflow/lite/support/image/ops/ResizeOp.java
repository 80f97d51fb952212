// Stand-in for org.tensorflow.lite.support.image.ops.ResizeOp (TFLite support, Android-only native code): scales the image.
package org.tensorflow.lite.support.image.ops;

import android.graphics.Bitmap;

import org.tensorflow.lite.support.image.TensorImage;

public class ResizeOp {
    public enum ResizeMethod {
        BILINEAR, NEAREST_NEIGHBOR
    }

    private final int height, width;
    private final boolean bilinear;

    public ResizeOp(int targetHeight, int targetWidth, ResizeMethod method) {
        height = targetHeight;
        width = targetWidth;
        bilinear = method == ResizeMethod.BILINEAR;
    }

    /**
     * Builds and returns a new TensorImage and leaves the input unchanged, whereas the library's
     * ResizeOp loads the scaled bitmap back into the given image and returns that same image; this
     * stub also skips the library's RGB color-space check.
     */
    public TensorImage apply(TensorImage image) {
        TensorImage out = new TensorImage(image.getDataType());
        out.load(Bitmap.createScaledBitmap(image.getBitmap(), width, height, bilinear));
        return out;
    }
}
