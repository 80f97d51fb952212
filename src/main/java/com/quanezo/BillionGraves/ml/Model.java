/*
 * Wraps the bundled model.tflite asset for inference through the TensorFlow Lite support library.
 * A factory builds the model with default options or with options the caller gives. process feeds
 * one input buffer and returns an Outputs holding twelve UINT8 tensors, one per output index from
 * 0 to 11, each sized from the model's output shapes. Each process call allocates fresh output
 * buffers, so results from earlier calls are not overwritten. close releases the model, and
 * process should not be called after it.
 */
package com.quanezo.BillionGraves.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class Model {
    /**
     * This wrapper owns the model and releases it in close.
     */
    private final org.tensorflow.lite.support.model.Model model;

    private Model(Context context,
                  org.tensorflow.lite.support.model.Model.Options options)
            throws IOException {
        // Loads model.tflite from the app's assets and throws IOException if the file cannot be
        // read.
        model = org.tensorflow.lite.support.model.Model.createModel(context,
            "model.tflite", options);
        new MetadataExtractor(model.getData());
    }

    /**
     * Uses the default Options from an empty Builder.
     */
    public static Model newInstance(Context context)
            throws IOException {
        org.tensorflow.lite.support.model.Model.Options.Builder builder =
            new org.tensorflow.lite.support.model.Model.Options.Builder();
        return new Model(context, builder.build());
    }

    public static Model newInstance(Context context,
                                    org.tensorflow.lite.support.model.Model.Options options)
            throws IOException {
        return new Model(context, options);
    }

    /**
     * The single input goes to input index 0, and its type and shape must match the model's first
     * input tensor, or run fails.
     */
    public Outputs process(
            TensorBuffer slowPathway0RgbInput) {
        Outputs outputs =
            new Outputs(model);
        // run writes each output into the buffer mapped to its index, which fills the Outputs
        // created above in place.
        model.run(new Object[] {slowPathway0RgbInput.getBuffer(),
              },
            outputs.getBuffer());
        return outputs;
    }

    public void close() {
        model.close();
    }

    /**
     * Holds one fixed-size TensorBuffer per model output; output index n maps to outputFeatureN.
     */
    public class Outputs {
        private TensorBuffer outputFeature0;
        private TensorBuffer outputFeature1;
        private TensorBuffer outputFeature2;
        private TensorBuffer outputFeature3;
        private TensorBuffer outputFeature4;
        private TensorBuffer outputFeature5;
        private TensorBuffer outputFeature6;
        private TensorBuffer outputFeature7;
        private TensorBuffer outputFeature8;
        private TensorBuffer outputFeature9;
        private TensorBuffer outputFeature10;
        private TensorBuffer outputFeature11;

        private Outputs(org.tensorflow.lite.support.model.Model model) {
            // Shapes are read from the loaded model, so the model must have at least twelve
            // outputs. All buffers are UINT8, so each output tensor must hold that type for run to
            // fill them.
            outputFeature0 = TensorBuffer.createFixedSize(model.getOutputTensorShape(0), org.tensorflow.lite.DataType.UINT8);
            outputFeature1 = TensorBuffer.createFixedSize(model.getOutputTensorShape(1), org.tensorflow.lite.DataType.UINT8);
            outputFeature2 = TensorBuffer.createFixedSize(model.getOutputTensorShape(2), org.tensorflow.lite.DataType.UINT8);
            outputFeature3 = TensorBuffer.createFixedSize(model.getOutputTensorShape(3), org.tensorflow.lite.DataType.UINT8);
            outputFeature4 = TensorBuffer.createFixedSize(model.getOutputTensorShape(4), org.tensorflow.lite.DataType.UINT8);
            outputFeature5 = TensorBuffer.createFixedSize(model.getOutputTensorShape(5), org.tensorflow.lite.DataType.UINT8);
            outputFeature6 = TensorBuffer.createFixedSize(model.getOutputTensorShape(6), org.tensorflow.lite.DataType.UINT8);
            outputFeature7 = TensorBuffer.createFixedSize(model.getOutputTensorShape(7), org.tensorflow.lite.DataType.UINT8);
            outputFeature8 = TensorBuffer.createFixedSize(model.getOutputTensorShape(8), org.tensorflow.lite.DataType.UINT8);
            outputFeature9 = TensorBuffer.createFixedSize(model.getOutputTensorShape(9), org.tensorflow.lite.DataType.UINT8);
            outputFeature10 = TensorBuffer.createFixedSize(model.getOutputTensorShape(10), org.tensorflow.lite.DataType.UINT8);
            outputFeature11 = TensorBuffer.createFixedSize(model.getOutputTensorShape(11), org.tensorflow.lite.DataType.UINT8);
        }

        
        /**
         * Returns the buffer that run filled, not a copy; the getters for outputs 1 to 11 work the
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
        
        public TensorBuffer getOutputFeature4AsTensorBuffer() {
            return outputFeature4;
        }
        
        public TensorBuffer getOutputFeature5AsTensorBuffer() {
            return outputFeature5;
        }
        
        public TensorBuffer getOutputFeature6AsTensorBuffer() {
            return outputFeature6;
        }
        
        public TensorBuffer getOutputFeature7AsTensorBuffer() {
            return outputFeature7;
        }
        
        public TensorBuffer getOutputFeature8AsTensorBuffer() {
            return outputFeature8;
        }
        
        public TensorBuffer getOutputFeature9AsTensorBuffer() {
            return outputFeature9;
        }
        
        public TensorBuffer getOutputFeature10AsTensorBuffer() {
            return outputFeature10;
        }
        
        public TensorBuffer getOutputFeature11AsTensorBuffer() {
            return outputFeature11;
        }

        /**
         * Builds the map from output index to backing buffer that run expects. The keys must be
         * the model's output indices 0 to 11.
         */
        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> outputs = new HashMap<>();
            
            outputs.put(0, outputFeature0.getBuffer());
            
            outputs.put(1, outputFeature1.getBuffer());
            
            outputs.put(2, outputFeature2.getBuffer());
            
            outputs.put(3, outputFeature3.getBuffer());
            
            outputs.put(4, outputFeature4.getBuffer());
            
            outputs.put(5, outputFeature5.getBuffer());
            
            outputs.put(6, outputFeature6.getBuffer());
            
            outputs.put(7, outputFeature7.getBuffer());
            
            outputs.put(8, outputFeature8.getBuffer());
            
            outputs.put(9, outputFeature9.getBuffer());
            
            outputs.put(10, outputFeature10.getBuffer());
            
            outputs.put(11, outputFeature11.getBuffer());
            return outputs;
        }
    }
}
