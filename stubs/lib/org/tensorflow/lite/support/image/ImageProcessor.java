// Stand-in for org.tensorflow.lite.support.image.ImageProcessor (TFLite support, Android-only native code): runs its ops in order.
package org.tensorflow.lite.support.image;

import org.tensorflow.lite.support.image.ops.ResizeOp;

import java.util.ArrayList;
import java.util.List;

public class ImageProcessor {
    private final List<ResizeOp> ops;

    private ImageProcessor(List<ResizeOp> ops) {
        this.ops = ops;
    }

    public TensorImage process(TensorImage image) {
        for (ResizeOp op : ops) image = op.apply(image);
        return image;
    }

    public static class Builder {
        private final List<ResizeOp> ops = new ArrayList<>();

        /**
         * Only ResizeOp is accepted, while the real builder takes any image or tensor operator.
         */
        public Builder add(ResizeOp op) {
            ops.add(op);
            return this;
        }

        public ImageProcessor build() {
            return new ImageProcessor(new ArrayList<>(ops));
        }
    }
}
