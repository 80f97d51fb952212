// Stand-in for io.fotoapparat.result.PhotoResult (Fotoapparat, not served): a taken picture, saved off the main thread.
package io.fotoapparat.result;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;

public class PhotoResult {
    private final ExecutorService executor;
    private final Callable<byte[]> jpeg;
    private final Callable<Bitmap> frame;

    /** jpeg: the picture's JPEG bytes as they are, or null; then frame is encoded. */
    public PhotoResult(ExecutorService executor, Callable<byte[]> jpeg, Callable<Bitmap> frame) {
        this.executor = executor;
        this.jpeg = jpeg;
        this.frame = frame;
    }

    public PendingResult<Unit> saveToFile(final File file) {
        return new PendingResult<>(executor.submit(() -> {
            byte[] bytes = jpeg.call();
            try (OutputStream out = new FileOutputStream(file)) {
                if (bytes != null) out.write(bytes);
                else frame.call().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Unit.INSTANCE;
        }));
    }
}
