// Stand-in for org.tensorflow.lite.support.tensorbuffer.TensorBuffer (TFLite support, Android-only native code): a typed, shaped byte buffer.
package org.tensorflow.lite.support.tensorbuffer;

import org.tensorflow.lite.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorBuffer {
    private final int[] shape;
    private final DataType type;
    private final ByteBuffer buffer;

    private TensorBuffer(int[] shape, DataType type) {
        this.shape = shape.clone();
        this.type = type;
        buffer = ByteBuffer.allocateDirect(flatSize(shape) * type.byteSize()).order(ByteOrder.nativeOrder());
    }

    /**
     * Any DataType is accepted here, and non-FLOAT32 elements are read as unsigned bytes. The
     * TFLite library only creates FLOAT32 and UINT8 buffers and throws for other types.
     */
    public static TensorBuffer createFixedSize(int[] shape, DataType type) {
        return new TensorBuffer(shape, type);
    }

    static int flatSize(int[] shape) {
        int n = 1;
        for (int d : shape) n *= d;
        return n;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /** Copies the bytes in; their count must match this buffer's size. */
    public void loadBuffer(ByteBuffer source) {
        ByteBuffer src = source.duplicate();
        src.rewind();
        if (src.remaining() != buffer.capacity())
            throw new IllegalArgumentException("The size of byte buffer and the shape do not match. Expected: " + buffer.capacity() + " Actual: " + src.remaining());
        buffer.clear();
        buffer.put(src);
        buffer.rewind();
    }

    private double value(int i) {
        return type == DataType.FLOAT32 ? buffer.getFloat(i * 4) : buffer.get(i) & 0xff;
    }

    public float[] getFloatArray() {
        float[] out = new float[flatSize(shape)];
        for (int i = 0; i < out.length; i++) out[i] = (float) value(i);
        return out;
    }

    public int[] getIntArray() {
        int[] out = new int[flatSize(shape)];
        for (int i = 0; i < out.length; i++) out[i] = (int) value(i);
        return out;
    }
}
