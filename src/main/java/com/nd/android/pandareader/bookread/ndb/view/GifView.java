/*
 * Draws an image centred in the view, either still or animated. setGif buffers the stream; when no
 * Movie is held it sets loading and hands the stream to a GifLoader, and if that throws it decodes
 * the same bytes as a single bitmap. onDraw shows a text placeholder while loading. Otherwise it
 * draws the static bitmap, a frame picked from frameProvider by elapsed time, or the Movie at a
 * looped time, and invalidates after each animated frame so that drawing continues.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie movie;
    private Bitmap staticImage;
    /**
     * Milliseconds per frame when frames come from frameProvider; setInterval only accepts 20 to
     * 10000.
     */
    private int intervalMs = 250;
    private long startTime;
    
    FrameProvider frameProvider;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setGif(int resId) {
        setGif(getContext().getResources().openRawResource(resId));
    }

    public void setGif(String filePath) throws FileNotFoundException {
        InputStream is = new FileInputStream(filePath);
        setGif(is);
    }
    
    boolean loading = false;
    int gifWidth;
    int gifHeight;
    
    public void setGif(InputStream is) {
        // The 32 KB buffer and mark let reset() rewind to the start for the loader or the bitmap
        // fallback, provided no more than 32 KB were read past the mark.
        BufferedInputStream bis = new BufferedInputStream(is, 32 * 1024);
        bis.mark(32 * 1024);
        try {
        	if (movie == null) {
				bis.reset();
	            loading = true;
	            GifLoader gifLoader = new GifLoader(this, bis); 
	            gifLoader.start();
        	} else {
	            gifWidth = movie.width();
	            gifHeight = movie.height();
        	}
        } catch (Exception e) {
            // Fallback: animation state is dropped and the stream is decoded once as a still
            // bitmap that fixes the drawn size.
            Logger.warn(e);
            frameProvider = null;
            movie = null;
            try {
                bis.reset();
                staticImage = BitmapFactory.decodeStream(bis);
                gifWidth = staticImage.getWidth();
                gifHeight  = staticImage.getHeight();
            } catch (Exception e2) {
                Logger.warn(e2);
            }
        }
        try {
			// While a loader has been started it owns the stream, so it is closed here only when
			// no loader took it.
			if (!loading) {
				bis.close();
			}
		} catch (IOException e) {
		}
    }

    public void setInterval(int intervalMs) {
        // Out-of-range values are ignored; setInterval(10) keeps the previous interval.
        if (intervalMs >= 20 && intervalMs <= 10000) {
            this.intervalMs = intervalMs;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            Paint paint = new Paint();
            canvas.drawText("Loading ...", 20, 30, paint);
            // Invalidating while loading keeps redrawing the placeholder until loading is cleared.
            invalidate();
        } else {
        	// Offsets centre the image; a 300-pixel-wide view and a 200-pixel-wide image give dx =
        	// 50.
        	float dx = (getWidth() - gifWidth) / 2f;
            float dy = (getHeight() - gifHeight) / 2f;
            if (staticImage != null) {
	            canvas.drawBitmap(staticImage, dx, dy, null);
            } else {
	            long now = System.currentTimeMillis();
	            // The clock starts on the first animated draw, so frame 0 is shown then.
	            if (startTime == 0) {
	                startTime = now;
	            }
	            int dur = (int) (now - startTime);
	            if (movie == null) {
	                if (frameProvider == null) {
	                    return;
	                }
	                // Frame index is elapsed time divided by the interval: 1000 ms at 250 ms per
	                // frame picks frame 4.
	                int i = dur / intervalMs;
	                Bitmap bitmap = frameProvider.getFrame(i);
	                if (bitmap != null) {
	                    canvas.drawBitmap(bitmap, dx, dy, null);
	                }
	            } else {
	                // Taking the remainder loops the movie; after 2500 ms of a 1000 ms movie it
	                // draws time 500.
	                int t = dur % movie.duration();
	                movie.setTime(t);
	                movie.draw(canvas, dx, dy);
	            }
	            invalidate();
            }
        }
    }
}
