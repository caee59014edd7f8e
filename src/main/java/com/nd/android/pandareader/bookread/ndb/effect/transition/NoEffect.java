/*
 * Transition that draws nothing: start always succeeds and the first drawFrame returns true, so
 * the page change completes at once; handleTouch never consumes a touch.
 */
package com.nd.android.pandareader.bookread.ndb.effect.transition;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.nd.android.pandareader.bookread.ndb.effect.BaseEffect;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;

public final class NoEffect extends BaseEffect {

    @Override
    protected final float baseDistance() {
        return 50;
    }

    @Override
    public final boolean start(EffectFrame context) {
        return true;
    }

    @Override
    public final boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean drawFrame(Canvas canvas) {
        return true;
    }

}
