/*
 * Detects headstones in a bitmap with a TensorFlow Lite model and returns the detections whose
 * score reaches threshold. The model is created once with the recognizer and reused by every infer
 * call until stop closes it. infer resizes the image to the model's 320x320 input, reads the
 * detection count, scores, classes and boxes from four output tensors, and wraps each kept
 * detection in an Observation.
 */
package com.quanezo.BillionGraves

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.quanezo.BillionGraves.ml.TfliteQuantGraph
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

class HeadstoneRecognizer(val context: Context, val threshold: Float) {

    private val TAG = "HeadstoneRecognizer"
    val model: TfliteQuantGraph = TfliteQuantGraph.newInstance(context)

    fun infer(imageBitmap: Bitmap?): List<Observation> {
        // Takes a bitmap, returns a list of Observations.

        if (imageBitmap == null) {
            // A null bitmap gives the same empty list as a failed inference, so callers cannot
            // tell the two apart.
            return ArrayList()
        }

        try {

            val imageProcessor = ImageProcessor.Builder()
                .add(ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .build()

            val tImg = TensorImage(DataType.UINT8)
            tImg.load(imageBitmap)

            val finalImage = imageProcessor.process(tImg)

            val finalTfBuff = TensorBuffer.createFixedSize(intArrayOf(1, 320, 320, 3), DataType.UINT8)
            // The resized UINT8 image is 320x320x3 bytes, which matches this buffer's fixed shape.
            finalTfBuff.loadBuffer(finalImage.buffer)

            // Runs model inference and gets result.
            val outputs = model.process(finalTfBuff)
            // The first int of this output is taken as the number of valid detections.
            val numResult = outputs.outputFeature3AsTensorBuffer.intArray[0]

            Log.d(TAG, "Num Results: $numResult")

            val results = ArrayList<Observation>()

            if (numResult >= 0) {
                // Walks the scores below index numResult, bounded by the score array size.
                for (i in outputs.outputFeature2AsTensorBuffer.floatArray.indices) {
                    if (i >= numResult) break

                    val curScore = outputs.outputFeature2AsTensorBuffer.floatArray[i]
                    val curClass = outputs.outputFeature1AsTensorBuffer.intArray[i]
                    // Box values are read four per detection in top, left, bottom, right order,
                    // and each is scaled by width/height: a raw 0.5 on a 640x480 bitmap becomes
                    // 0.5*640/480 ≈ 0.667.
                    val top = (outputs.outputFeature0AsTensorBuffer.floatArray[i * 4 + 0] * imageBitmap.width) / imageBitmap.height
                    val left = (outputs.outputFeature0AsTensorBuffer.floatArray[i * 4 + 1] * imageBitmap.width) / imageBitmap.height
                    val bottom = (outputs.outputFeature0AsTensorBuffer.floatArray[i * 4 + 2] * imageBitmap.width) / imageBitmap.height
                    val right = (outputs.outputFeature0AsTensorBuffer.floatArray[i * 4 + 3] * imageBitmap.width) / imageBitmap.height
                    val observation = Observation(curClass, curScore, top, left, right, bottom)

                    // The threshold is inclusive, so a score equal to it is kept.
                    if (observation.score >= threshold) {
                        results.add(observation)
                    }

                }
            }

            return results

        } catch (e: Exception) {
            return ArrayList()
        }

    }

    fun stop () {
        model.close()
    }
}
