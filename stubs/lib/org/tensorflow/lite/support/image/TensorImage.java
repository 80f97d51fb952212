// Stand-in for org.tensorflow.lite.support.image.TensorImage (TFLite support, Android-only native code): an RGB image as a tensor [h, w, 3].
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.tensorflow.lite.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorImage {
    private final DataType type;
    private Bitmap bitmap;

    public TensorImage(DataType type) {
        this.type = type;
    }

    /**
     * Any bitmap config is accepted here, while the real load requires ARGB_8888.
     */
    public void load(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) throw new IllegalStateException("No image has been loaded yet.");
        return bitmap;
    }

    public DataType getDataType() {
        return type;
    }

    public ByteBuffer getBuffer() {
        Bitmap b = getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 3 * type.byteSize()).order(ByteOrder.nativeOrder());
        for (int p : pixels) {
            for (int c : new int[]{Color.red(p), Color.green(p), Color.blue(p)}) {
                if (type == DataType.UINT8) buffer.put((byte) c);
                else buffer.putFloat(c);
            }
        }
        buffer.rewind();
        return buffer;
    }
}
