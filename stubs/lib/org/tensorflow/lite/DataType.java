// Stand-in for org.tensorflow.lite.DataType (TFLite, Android-only native code).
package org.tensorflow.lite;

public enum DataType {
    FLOAT32(4), UINT8(1);

    private final int byteSize;

    DataType(int byteSize) {
        this.byteSize = byteSize;
    }

    public int byteSize() {
        return byteSize;
    }
}
