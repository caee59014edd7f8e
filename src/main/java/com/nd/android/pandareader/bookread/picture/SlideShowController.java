package com.nd.android.pandareader.bookread.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes ViewImage's images off the UI thread: the image at an index and its two neighbours.
 * Each bitmap is handed to the page callback on the UI thread through the activity's uiHandler.
 */
final class SlideShowController {
    private final ViewImage activity;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Raised by every load and stop; a decode started for an older value is dropped. */
    private volatile int generation = 0;

    SlideShowController(ViewImage activity) {
        this.activity = activity;
    }

    /** Loads the image at index first, then the next one, then the previous one. */
    void loadImage(int index, PageCallback callback) {
        final int current = ++this.generation;
        ImageList list = this.activity.imageList;
        if (list == null) {
            return;
        }
        for (int offset : ViewImage.SCROLL_OFFSETS) {
            final int position = index + offset;
            final ImageItem item = list.getImageAt(position);
            if (item == null) {
                continue;
            }
            final PageCallback target = callback;
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (current != SlideShowController.this.generation) {
                        return;
                    }
                    final int rotateStep = SlideShowController.this.activity.rotateStep;
                    Bitmap bitmap = decode(item.getUri().getPath(), rotateStep);
                    if (bitmap != null && current == SlideShowController.this.generation) {
                        SlideShowController.this.activity.uiHandler.obtainMessage(0, position, 0,
                                new Object[]{target, bitmap}).sendToTarget();
                    }
                }
            });
        }
    }

    /** Drops the decodes not yet delivered. */
    void stop() {
        this.generation++;
    }

    void shutdown() {
        this.executor.shutdownNow();
    }

    /** Decodes at most twice the screen width and turns the bitmap by rotateStep quarter turns. */
    private static Bitmap decode(String path, int rotateStep) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int limit = Math.max(ViewImage.screenWidth, 1) * 2;
            while (bounds.outWidth / (options.inSampleSize * 2) >= limit) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return rotate(bitmap, rotateStep);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            return null;
        }
    }

    static Bitmap rotate(Bitmap bitmap, int quarterTurns) {
        if (bitmap == null || quarterTurns % 4 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(90 * (quarterTurns % 4));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
