/*
 * Cross-fades between two page bitmaps taken from an EffectFrame. start picks the pair when the
 * page height is 2000 or 2001, fails otherwise, and resets alpha. Each drawFrame then raises alpha
 * by scaledDistance and draws the outgoing bitmap fading out and the incoming one fading in over
 * the same rectangle. It reports completion once alpha reaches 255.
 */
package com.nd.android.pandareader.bookread.ndb.effect.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.nd.android.pandareader.bookread.ndb.effect.BaseEffect;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;

public final class FadeEffect extends BaseEffect {

    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    
    private Rect   srcRect;
    private Rect   dstRect;

    private int    alpha;

    @Override
    protected final float baseDistance() {
        return 30;
    }

    @Override
    public final boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean start(EffectFrame context) {
        width = context.getPageWidth();
        height = context.getPageHeight();
        
        // 2000: next page, 2001: previous page
        if (height == 2000) {
            fromBitmap = context.getNextBitmap();
            toBitmap = context.getCurlBitmap();
            
        } else if (height == 2001) {
            fromBitmap = context.getNextBitmap();
            toBitmap = context.getPageBitmap();
        } else
            return false;
        
        alpha = 0;
        
        // Both bitmaps share a source rect sized from fromBitmap; the destination has the same
        // size, shifted down by the frame's top.
        srcRect = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
        dstRect = new Rect(srcRect);
        dstRect.offset(0, context.getTop());
        
        return true;
    }

    @Override
    public final boolean drawFrame(Canvas canvas) {
        // The float step is truncated into the int. With a step of 30, alpha reads 240 after eight
        // frames and is clamped to 255 on the ninth, which ends the effect.
        alpha += scaledDistance();

        if (alpha > 255)
            alpha = 255;

        Paint fromPaint = new Paint();
        Paint toPaint = new Paint();

        fromPaint.setAlpha(255 - alpha);
        toPaint.setAlpha(alpha);

        canvas.drawBitmap(fromBitmap, srcRect, dstRect, fromPaint);
        canvas.drawBitmap(toBitmap, srcRect, dstRect, toPaint);

        return (alpha == 255);
    }

}
