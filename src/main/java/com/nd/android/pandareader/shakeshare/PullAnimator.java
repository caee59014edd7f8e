/*
 * Runnable that scrolls a PullToRefreshBase from fromValue to toValue over about 190 ms along an
 * accelerate-decelerate curve, reposting itself on the handler every 16 ms until it reaches
 * toValue or stop is called.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class PullAnimator implements Runnable
{
    private final Interpolator interpolator;
    private final int toValue;
    private final int fromValue;
    private boolean running;
    private long startTime;
    private int currentValue;
    private final Handler handler;
    final PullToRefreshBase target;

    public PullAnimator(PullToRefreshBase pullToRefreshBase, Handler handler, int fromValue, int toValue)
    {
        target = pullToRefreshBase;
        running = true;
        startTime = -1L;
        currentValue = -1;
        this.handler = handler;
        this.fromValue = fromValue;
        this.toValue = toValue;
        interpolator = new AccelerateDecelerateInterpolator();
    }
    
    public final void run()
    {
        // The first run only records the start time; currentValue stays -1, so the loop goes on
        // unless toValue is -1.
        if (startTime == -1L)
        {
            startTime = System.currentTimeMillis();
        }
        else
        {
            // Elapsed time is scaled to 0..1000 over 190 ms: at 95 ms it is 500, the curve gives
            // 0.5, and from 100 to 0 the value becomes 100 - 50 = 50, drawn as scrollTo(0, -50).
            long normalizedTime = Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000L) / 190L, 1000L), 0L);
            int deltaValue = Math.round((this.fromValue - this.toValue) * this.interpolator.getInterpolation((float)normalizedTime / 1000F));
            this.currentValue = this.fromValue - deltaValue;
            target.scrollTo(0, -this.currentValue);
        }
        
        // At 190 ms or later the curve returns 1.0, currentValue equals toValue and reposting
        // ends.
        if (this.running && this.toValue != this.currentValue)
        {
            this.handler.postDelayed(this, 16L);
        }
    }

    /**
     * Also removes any pending post, so no further frame runs.
     */
    public final void stop()
    {
        this.running = false;
        this.handler.removeCallbacks(this);
    }
}
