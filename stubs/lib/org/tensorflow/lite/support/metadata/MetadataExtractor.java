// Stand-in for org.tensorflow.lite.support.metadata.MetadataExtractor (TFLite support, Android-only native code): checks the model buffer.
package org.tensorflow.lite.support.metadata;

import java.nio.ByteBuffer;

public class MetadataExtractor {
    private final ByteBuffer buffer;

    public MetadataExtractor(ByteBuffer buffer) {
        if (buffer == null || buffer.capacity() == 0) throw new IllegalArgumentException("The model buffer is empty.");
        this.buffer = buffer;
    }
}
