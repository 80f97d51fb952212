/*
 * Follows the same pattern as Model, but for the tflite_quant_graph.tflite asset. It loads with
 * default or given options, runs one input at index 0 and collects four outputs into FLOAT32
 * buffers shaped from the model. Each process call returns a new Outputs whose getters expose the
 * buffers that run wrote.
 */
package com.quanezo.BillionGraves.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class TfliteQuantGraph {
    private final org.tensorflow.lite.support.model.Model model;

    private TfliteQuantGraph(Context context,
                             org.tensorflow.lite.support.model.Model.Options options)
            throws IOException {
        // Loads the asset through the support library and throws IOException if it cannot be read.
        model = org.tensorflow.lite.support.model.Model.createModel(context,
            "tflite_quant_graph.tflite", options);
        new MetadataExtractor(model.getData());
    }

    public static TfliteQuantGraph newInstance(Context context)
            throws IOException {
        org.tensorflow.lite.support.model.Model.Options.Builder builder =
            new org.tensorflow.lite.support.model.Model.Options.Builder();
        return new TfliteQuantGraph(context, builder.build());
    }

    public static TfliteQuantGraph newInstance(Context context,
                                               org.tensorflow.lite.support.model.Model.Options options)
            throws IOException {
        return new TfliteQuantGraph(context, options);
    }

    /**
     * The input must match model input tensor 0 in type and shape.
     */
    public Outputs process(
            TensorBuffer input) {
        Outputs outputs =
            new Outputs(model);
        model.run(new Object[] {input.getBuffer(),
              },
            outputs.getBuffer());
        return outputs;
    }

    /**
     * Frees the model; any Outputs already returned keep their own buffers.
     */
    public void close() {
        model.close();
    }

    public class Outputs {
        private TensorBuffer outputFeature0;
        private TensorBuffer outputFeature1;
        private TensorBuffer outputFeature2;
        private TensorBuffer outputFeature3;

        private Outputs(org.tensorflow.lite.support.model.Model model) {
            // All four buffers are FLOAT32 here, unlike the UINT8 outputs in Model, and the model
            // must have at least four outputs.
            outputFeature0 = TensorBuffer.createFixedSize(model.getOutputTensorShape(0), org.tensorflow.lite.DataType.FLOAT32);
            outputFeature1 = TensorBuffer.createFixedSize(model.getOutputTensorShape(1), org.tensorflow.lite.DataType.FLOAT32);
            outputFeature2 = TensorBuffer.createFixedSize(model.getOutputTensorShape(2), org.tensorflow.lite.DataType.FLOAT32);
            outputFeature3 = TensorBuffer.createFixedSize(model.getOutputTensorShape(3), org.tensorflow.lite.DataType.FLOAT32);
        }

        
        /**
         * Returns the buffer that run filled, not a copy; the getters for outputs 1 to 3 work the
         * same way.
         */
        public TensorBuffer getOutputFeature0AsTensorBuffer() {
            return outputFeature0;
        }
        
        public TensorBuffer getOutputFeature1AsTensorBuffer() {
            return outputFeature1;
        }
        
        public TensorBuffer getOutputFeature2AsTensorBuffer() {
            return outputFeature2;
        }
        
        public TensorBuffer getOutputFeature3AsTensorBuffer() {
            return outputFeature3;
        }

        /**
         * Keys 0 to 3 are output indices, and run writes each result into the matching buffer.
         */
        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> outputs = new HashMap<>();
            
            outputs.put(0, outputFeature0.getBuffer());
            
            outputs.put(1, outputFeature1.getBuffer());
            
            outputs.put(2, outputFeature2.getBuffer());
            
            outputs.put(3, outputFeature3.getBuffer());
            return outputs;
        }
    }
}
