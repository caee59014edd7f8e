/*
 * Run as a delayed task through ControlsHandler, it hides ViewImage's zoom controls and fades out
 * each arrow that is still visible, reusing the activity's fade animations.
 */
package com.nd.android.pandareader.bookread.picture;

import android.view.View;

/** Hides the zoom controls and fades out the prev/next arrows. */
final class HideControlsTask implements Runnable {
    private final ViewImage activity;

    HideControlsTask(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewImage activity = this.activity;
        // The null checks let the task run whichever controls exist.
        if (activity.zoomControls != null) {
            activity.zoomControls.hide();
        }
        hide(activity.prevButton, activity.fadeOutPrev);
        hide(activity.nextButton, activity.fadeOutNext);
    }

    private static void hide(View button, android.view.animation.Animation fadeOut) {
        // Arrows already hidden are skipped, so a repeated run does not restart their fade.
        if (button != null && button.getVisibility() == View.VISIBLE) {
            // The shared animation's length is set here on each use, replacing whatever it held
            // before.
            fadeOut.setDuration(500L);
            fadeOut.startNow();
            button.setAnimation(fadeOut);
            button.setVisibility(View.GONE);
        }
    }
}
