/*
 * Chooses a camera id and preview or picture sizes for both the legacy Camera API and camera2.
 * Most of the pickers follow one rule. They keep the sizes whose width-to-height ratio is within
 * 0.2 of the target and take the one whose height is nearest the target height. If no size passes
 * the ratio test, they take the nearest height among all sizes. One camera2 picker instead
 * requires an exact aspect ratio within maximum bounds and chooses by area. The overloads that
 * take Camera.Parameters or CameraCharacteristics only fetch the size list and pass it on.
 */
package com.quanezo.BillionGraves.util;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraMethods {

    private final static String TAG = "CameraMethods";

    /**
     * Returns true for every activity; the argument is not read.
     */
    public static boolean supportsCameraX(Activity activity){
        return true;
    }

    /**
     * Returns the index of the first back-facing camera, or 0 when there is none, including when
     * the device reports no cameras.
     */
    public static int findFirstBackFacingCameraId() {
        int cameraId = 0;
        // Search for the back facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Uses the parameters' supported preview sizes.
     */
    public static Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        return getBestPreviewSize(width, height, parameters.getSupportedPreviewSizes());
    }

    /**
     * Example: a 1920 by 1080 target has ratio 1.78. A 1440 by 1080 size (ratio 1.33) is skipped,
     * while 1280 by 720 passes with a height gap of 360. Ties keep the earlier size because the
     * test is strictly less-than. A null list returns null.
     */
    public static Camera.Size getBestPreviewSize(int width, int height, List<Camera.Size> sizes) {
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = (double) width / height;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // The chosen size's fields are read here, so the list must hold at least one size.
        Log.d(TAG, "Using size: "+optimalSize.width+"w "+optimalSize.height+"h");
        return optimalSize;
    }

    /**
     * Reads the JPEG output sizes from the stream configuration map; when there is no map, returns
     * null.
     */
    public static Size getBestCamera2PreviewSize(CameraCharacteristics characteristics, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        StreamConfigurationMap map = characteristics
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null){
            return null;
        }
        List<Size> sizeList = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));

        return getBestCamera2PreviewSize(sizeList, textureViewWidth, textureViewHeight, maxWidth, maxHeight, aspectRatio);
    }

    /**
     * Among the sizes within the maximum bounds that match the given aspect ratio, picks the smallest
     * one at least as big as the texture view, otherwise the largest smaller one. Falls back to the
     * first choice when none match.
     * @param choices a list of camera Size.
     */
    private static Size getBestCamera2PreviewSize(List<Size> choices, int textureViewWidth,
                                          int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio) {

        // Collect the supported resolutions that are at least as big as the preview Surface
        List<Size> bigEnough = new ArrayList<>();
        List<Size> smallEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            // The aspect test is exact in integer arithmetic. With a 4 by 3 ratio, 1440 by 1080
            // passes because 1440 * 3 / 4 = 1080, while 1920 by 1080 fails because the result is
            // 1440.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= textureViewWidth &&
                        option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    smallEnough.add(option);
                }
            }
        }
        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (smallEnough.size() > 0) {
            return Collections.max(smallEnough, new CompareSizesByArea());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            // This fallback is not checked against the bounds, and it needs choices to be
            // non-empty.
            return choices.get(0);
        }
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    public static class CompareSizesByArea implements Comparator<Size> {
        /**
         * Negative when lhs has the smaller area, so Collections.min returns the smallest size and
         * Collections.max the largest.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Takes the same JPEG sizes as the other CameraCharacteristics overload but matches them with
     * the 0.2 ratio tolerance rather than the exact ratio and bounds.
     */
    public static Size getBestCamera2PreviewSize(int w, int h, CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null){
            return null;
        }

        List<Size> sizeList = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));

        return getBestCamera2PreviewSize(w, h, sizeList);
    }

    public static Size getBestCamera2PreviewSize(int w, int h, List<Size> sizes) {
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = (double) w / h;
        if (sizes == null) {
            return null;
        }

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.getHeight() - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.getHeight() - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - targetHeight);
                }
            }
        }

        // This version logs nothing, so an empty list returns null.
        return optimalSize;
    }

    /**
     * Uses the parameters' supported picture sizes.
     */
    public static Camera.Size getBestPictureSize(int w, int W, int H, Camera.Parameters parameters) {
        return getBestPictureSize(w, W, H, parameters.getSupportedPictureSizes());
    }

    /**
     * The target ratio comes from W and H, and the target height from w. For example, w 4000 with
     * W 16 and H 9 gives ratio 1.78 and a target height of 2250. Selection then follows the
     * preview rule, and each supported size is logged.
     */
    public static Camera.Size getBestPictureSize(int w, int W, int H, List<Camera.Size> sizes) {
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = (double) W / H;
        int targetHeight = (int)((double)w / targetRatio);
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            Log.d("Picture Sizes", "Width: "+size.width+" Height: "+size.height);
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        Log.d("CameraActivity", "Using size: "+optimalSize.width+"w "+optimalSize.height+"h");
        return optimalSize;
    }
}
