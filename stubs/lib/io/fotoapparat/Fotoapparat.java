// Stand-in for io.fotoapparat.Fotoapparat (Fotoapparat, not served): a camera whose scene is the image file named by the
// system property "fotoapparat.image", else a plain generated frame; pictures are saved as JPEG.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

public class Fotoapparat {
    /** What the simulated camera offers. */
    static final List<Resolution> RESOLUTIONS = Arrays.asList(new Resolution(640, 480), new Resolution(1280, 720),
            new Resolution(1280, 960), new Resolution(1920, 1080), new Resolution(2048, 1536));
    static final List<Flash> FLASHES = Arrays.asList(Flash.values());
    static final List<FocusMode> FOCUS_MODES = Arrays.asList(FocusMode.values());
    static final List<LensPosition> LENSES = Arrays.asList(LensPosition.values());
    static final float MAX_ZOOM = 4;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CameraView view;
    private final Resolution photoResolution;
    /**
     * Flash and focus mode are only stored and nothing here reads them, whereas the real camera
     * applies them to the device.
     */
    private Flash flash;
    private FocusMode focusMode;
    private float zoom;
    private boolean started;

    Fotoapparat(FotoapparatBuilder b) {
        view = b.view;
        // Selectors are resolved here, and a failing one throws from build(); the real camera
        // resolves them when it opens and reports failures to its error callback.
        if (b.lensPosition.invoke(LENSES) == null) throw new IllegalStateException("No camera with the selected lens position.");
        photoResolution = b.photoResolution.invoke(RESOLUTIONS);
        // The preview resolution is only checked, and previews are drawn at the photo resolution,
        // unlike the real camera, which streams at the preview resolution.
        Resolution preview = b.previewResolution.invoke(RESOLUTIONS);
        if (photoResolution == null || preview == null) throw new IllegalStateException("No resolution fits the selector.");
        flash = b.flash.invoke(FLASHES);
        focusMode = b.focusMode.invoke(FOCUS_MODES);
        view.setScaleType(b.scaleType);
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    static Resolution largest(Iterable<Resolution> resolutions) {
        Resolution best = null;
        for (Resolution r : resolutions) if (best == null || r.width * r.height > best.width * best.height) best = r;
        return best;
    }

    public void start() {
        if (started) throw new IllegalStateException("Camera has already started!");
        started = true;
        view.showPreview(scene(photoResolution, zoom));
    }

    public void stop() {
        started = false;
        view.showPreview(null);
    }

    /** zoom from 0 (none) to 1 (the camera's largest). */
    public void setZoom(float zoom) {
        this.zoom = Math.max(0, Math.min(1, zoom));
        if (started) view.showPreview(scene(photoResolution, this.zoom));
    }

    public void updateConfiguration(UpdateConfiguration configuration) {
        if (configuration.flash != null) {
            Flash f = configuration.flash.invoke(FLASHES);
            if (f != null) flash = f;
        }
        if (configuration.focusMode != null) {
            FocusMode m = configuration.focusMode.invoke(FOCUS_MODES);
            if (m != null) focusMode = m;
        }
    }

    public PhotoResult takePicture() {
        final float zoomNow = zoom;
        return new PhotoResult(executor, () -> {
            String image = System.getProperty("fotoapparat.image");
            if (image != null && zoomNow == 0 && isJpeg(new File(image))) return readAll(new File(image));
            return null;
        }, () -> scene(photoResolution, zoomNow));
    }

    private static boolean isJpeg(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return data;
        }
    }

    /** What the lens sees: the image file, else a grey frame with a darker stone in the middle; zoom crops the centre. */
    static Bitmap scene(Resolution size, float zoom) {
        String image = System.getProperty("fotoapparat.image");
        Bitmap source = image != null ? BitmapFactory.decodeFile(image) : null;
        if (source == null) {
            source = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(source);
            c.drawColor(Color.rgb(160, 160, 160));
            Paint p = new Paint();
            p.setColor(Color.rgb(80, 80, 80));
            c.drawRect(size.width * 0.3f, size.height * 0.25f, size.width * 0.7f, size.height * 0.85f, p);
        }
        float factor = 1 + zoom * (MAX_ZOOM - 1);
        if (factor == 1) return source;
        int w = (int) (source.getWidth() / factor), h = (int) (source.getHeight() / factor);
        Bitmap cropped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int left = (source.getWidth() - w) / 2, top = (source.getHeight() - h) / 2;
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, left + w, top + h), new Rect(0, 0, w, h), null);
        return cropped;
    }
}
