package com.nd.android.pandareader.browser.filebrowser;

import android.view.MotionEvent;
import android.view.View;

/**
 * A leftward swipe goes back one level, except during a whole-disk search.
 */
final class SwipeTouchListener implements View.OnTouchListener {

    /** The owning browser. */
    final FileBrowser browser;

    /** The down X coordinate. */
    float downX;

    /** The down Y coordinate. */
    float downY;

    /** Whether a leftward swipe is in progress. */
    boolean swiping;

    /**
     *
     * Instantiates a new swipe touch listener.
     */
    SwipeTouchListener(FileBrowser b) {
        browser = b;
        downX = 0;
        downY = 0;
        swiping = false;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A swipe needs more than 40 px to the left, moving more sideways than vertically; for
            // example dx 50 with dy 30 counts.
            if (downX - event.getX() > 40.0F
                            && Math.abs(downY - event.getY()) < (downX - event
                                            .getX())) {
                swiping = true;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Swiping stays set if the gesture ends in a whole-disk search until the next touch
            // begins.
            if (swiping && !browser.wholeDiskSearch) {
                browser.goBack();
                swiping = false;
                downX = 0;
                downY = 0;
                return true;
            }
        }

        return false;
    }
}
