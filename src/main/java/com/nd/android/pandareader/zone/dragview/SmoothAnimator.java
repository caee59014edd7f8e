/*
 * Runs a time-based animation by reposting itself to the list every frame. Each frame turns
 * elapsed time into eased progress and passes it to onUpdate. Once the duration has passed it
 * calls onUpdate(1) and onStop. start resets the clock and calls onStart, and cancel stops the
 * next frame without calling onStop.
 */
package com.nd.android.pandareader.zone.dragview;

import android.os.SystemClock;

/**
 * 平滑动画(基类)
 * @see CollapseAnimator
 */
class SmoothAnimator implements Runnable {
    private float linearSlope;
	private float linearOffset;
	private float accelSlope;
	private float accelCoeff;
	private float midpoint;
	protected long startTime;
	private float duration;
	final DragSortListView listView;
    private boolean cancelled;

    public SmoothAnimator(DragSortListView listview, int smoothness) {
        cancelled = false;
        listView = listview;
        // With midpoint 0.5, accelCoeff and accelSlope are both 2, linearOffset is -0.5 and
        // linearSlope is 2.
        float f = 0.5F;
        midpoint = f;
        // Compared against uptimeMillis differences, so smoothness is a duration in milliseconds.
        duration = smoothness;
        f = 1.0F / ((f * 2.0F) * (1.0F - f));
        accelCoeff = f;
        accelSlope = f;
        linearOffset = midpoint / ((midpoint - 1.0F) * 2.0F);
        linearSlope = 1.0F / (1.0F - midpoint);
    }

    public final void cancel() {
        cancelled = true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onUpdate(float f) {
    }

    public void run() {

        if (cancelled) {
            return;
        }

        float f = (float) (SystemClock.uptimeMillis() - startTime)
                / duration;
        if (f >= 1.0F) {
            onUpdate(1.0F);
            onStop();
        } else {
            // With midpoint 0.5 the linear branch is never reached. The first half gives 2f², so
            // 0.25 becomes 0.125; the second half gives 1 - 2(f-1)², so 0.75 becomes 0.875.
            if (f < midpoint)
                f *= accelSlope * f;
            else if (f < 1.0F - midpoint)
                f = linearOffset + f * linearSlope;
            else
                f = 1.0F - accelCoeff * (f - 1.0F) * (f - 1.0F);
            onUpdate(f);
            listView.post(this);
        }
    }

    public final void start() {
        // The clock is set before onStart so subclasses see a valid start time and may reset it.
        startTime = SystemClock.uptimeMillis();
        cancelled = false;
        onStart();
        listView.post(this);
    }
}
