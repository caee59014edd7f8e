/*
 * Slides page bitmaps horizontally. start picks the current and adjacent bitmaps by direction and
 * records the page area. Each drawFrame advances xOffset by scaledDistance and draws the two
 * bitmaps side by side, split at that offset. It returns true once the offset reaches the right
 * edge, or when there is no current bitmap.
 */
package com.nd.android.pandareader.bookread.ndb.effect.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.nd.android.pandareader.bookread.ndb.effect.BaseEffect;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;

public final class SlideEffect extends BaseEffect {

    private Bitmap currentBitmap;
    private Bitmap adjacentBitmap;

    private int    top;
    private int    bottom;
    private int    right;

    private Paint  paint;

    private float  xOffset;

    @Override
    protected final float baseDistance() {
        return 40;
    }

    @Override
    public final boolean start(EffectFrame context) {
        width = context.getPageWidth();
        height = context.getPageHeight();

        // 2000: next page, 2001: previous page
        if (height == 2000) {
            currentBitmap = context.getNextBitmap();
            adjacentBitmap = context.getCurlBitmap();

        } else if (height == 2001) {
            currentBitmap = context.getPageBitmap();
            adjacentBitmap = context.getNextBitmap();

        } else
            return false;

        xOffset = 0.0f;

        top = context.getTop();
        right = (int) context.getRight();
        // bottom is a height rather than a coordinate: the frame's bottom minus top minus the
        // bottom inset. It is used as the rect height, and each destination is then shifted down
        // by top.
        bottom = (int) (context.getBottom() - top - context.getBottomInset());

        paint = new Paint();

        return true;
    }

    @Override
    public final boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean drawFrame(Canvas canvas) {
        boolean completed = true;
        float distance = scaledDistance();
        
        // The loop body runs exactly once; break only skips the trailing completion check.
        for (int cnt = 0; cnt <= 0; ++cnt) {

            xOffset += distance / 1.0f;

            // The offset is clamped to right, so the last frame draws the adjacent bitmap across
            // the full width.
            if (xOffset >= right) {
                xOffset = right;
                completed = true;
            } else
                completed = false;

            if (height == 2000) {

                if (currentBitmap == null) {
                    completed = true;
                    break;
                }
                
                // Next page, where the current bitmap moves left. With right 480 and xOffset 120,
                // current source 120..480 goes to 0..360, and adjacent source 0..120 fills
                // 360..480.
                int xPos = (int) xOffset;

                {
                    Log.i("next", xOffset + "");
                    Rect src = new Rect(xPos, 0, right, bottom);
                    Rect dst = new Rect(0, 0, right - xPos, bottom);

                    dst.offset(0, top);

                    canvas.drawBitmap(currentBitmap, src, dst, paint);
                }

                {
                    Rect src = new Rect(0, 0, xPos, bottom);
                    Rect dst = new Rect(right - xPos, 0, right, bottom);
                    dst.offset(0, top);

                    canvas.drawBitmap(adjacentBitmap, src, dst, paint);
                }
            } else if (height == 2001) {
                
                if (currentBitmap == null) {
                    completed = true;
                    break;
                }

                // Previous page mirrors the split. With right 480 and xOffset 120, xPos is 360, so
                // current source 360..480 is drawn at 0..120 and adjacent source 0..360 at
                // 120..480.
                int xPos = (int) (right - xOffset);

                {
                    Log.i("previous", xOffset + "");
                    Rect src = new Rect(xPos, 0, right, bottom);
                    Rect dst = new Rect(0, 0, right - xPos, bottom);

                    dst.offset(0, top);

                    canvas.drawBitmap(currentBitmap, src, dst, paint);
                }

                {
                    Rect src = new Rect(0, 0, xPos, bottom);
                    Rect dst = new Rect(right - xPos, 0, right, bottom);
                    dst.offset(0, top);

                    canvas.drawBitmap(adjacentBitmap, src, dst, paint);
                }
            } else
                completed = true;

            if (completed)
                break;
        }

        return completed;
    }

}
