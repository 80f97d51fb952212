// Stand-in for org.tensorflow.lite.support.model.Model (TFLite support, Android-only native code): loads the model file from the assets
// and runs as a plain interpreter that fills each output with zeros. A real TFLite file gives its output shapes; else each is [1, 10, 4].
package org.tensorflow.lite.support.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Model {
    private static final int[] DEFAULT_SHAPE = {1, 10, 4};
    private final ByteBuffer data;
    private final List<int[]> outputShapes;
    private boolean closed;

    private Model(ByteBuffer data) {
        this.data = data;
        outputShapes = TfliteFile.outputShapes(data);
    }

    /**
     * Options is ignored, and the asset is copied into a direct little-endian buffer that getData
     * returns; the real Model memory-maps the file and applies the chosen device and thread count.
     */
    public static Model createModel(Context context, String modelPath, Options options) throws IOException {
        try (InputStream in = context.getAssets().open(modelPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            ByteBuffer data = ByteBuffer.allocateDirect(out.size()).order(ByteOrder.LITTLE_ENDIAN);
            data.put(out.toByteArray()).rewind();
            return new Model(data);
        }
    }

    public ByteBuffer getData() {
        return data;
    }

    /**
     * An index past the parsed outputs gives [1, 10, 4] here, unlike the real Model, which fails
     * on an invalid index.
     */
    public int[] getOutputTensorShape(int index) {
        return index < outputShapes.size() ? outputShapes.get(index).clone() : DEFAULT_SHAPE.clone();
    }

    /**
     * No inference runs: each ByteBuffer output is zeroed and any other output object is left as
     * it was, whereas the real Model runs the interpreter and writes results into every output.
     */
    public void run(Object[] inputs, Map<Integer, Object> outputs) {
        if (closed) throw new IllegalStateException("The model has been closed.");
        if (inputs.length == 0) throw new IllegalArgumentException("Inputs cannot be empty.");
        for (Object output : outputs.values()) {
            if (!(output instanceof ByteBuffer)) continue;
            ByteBuffer b = (ByteBuffer) output;
            b.clear();
            while (b.hasRemaining()) b.put((byte) 0);
            b.rewind();
        }
    }

    public void close() {
        closed = true;
    }

    public static class Options {
        private Options() {
        }

        public static class Builder {
            public Options build() {
                return new Options();
            }
        }
    }

    /** The output tensor shapes of a TFLite flatbuffer (first subgraph); none if the data isn't one. */
    static class TfliteFile {
        static List<int[]> outputShapes(ByteBuffer data) {
            List<int[]> shapes = new ArrayList<>();
            try {
                ByteBuffer b = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                if (b.capacity() < 8 || b.get(4) != 'T' || b.get(5) != 'F' || b.get(6) != 'L' || b.get(7) != '3') return shapes;
                int subgraphs = vector(b, b.getInt(0), 2);
                if (subgraphs < 0 || b.getInt(subgraphs) == 0) return shapes;
                int subgraph = element(b, subgraphs, 0);
                int tensors = vector(b, subgraph, 0), outputs = vector(b, subgraph, 2);
                if (tensors < 0 || outputs < 0) return shapes;
                for (int i = 0; i < b.getInt(outputs); i++) {
                    int tensor = element(b, tensors, b.getInt(outputs + 4 + 4 * i));
                    int shape = vector(b, tensor, 0);
                    int[] dims = new int[shape < 0 ? 0 : b.getInt(shape)];
                    for (int d = 0; d < dims.length; d++) dims[d] = b.getInt(shape + 4 + 4 * d);
                    shapes.add(dims);
                }
            } catch (IndexOutOfBoundsException e) {
                shapes.clear();
            }
            return shapes;
        }

        /** Position of field's vector (its length word), or -1 if absent. */
        private static int vector(ByteBuffer b, int table, int field) {
            int vtable = table - b.getInt(table);
            int off = 4 + 2 * field < b.getShort(vtable) ? b.getShort(vtable + 4 + 2 * field) : 0;
            return off == 0 ? -1 : table + off + b.getInt(table + off);
        }

        /** Position of the i-th table in a vector of tables. */
        private static int element(ByteBuffer b, int vector, int i) {
            int p = vector + 4 + 4 * i;
            return p + b.getInt(p);
        }
    }
}
