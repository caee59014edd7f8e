/*
 * Simulates a tap on a given view when run, so a click can be posted to run later; a null target
 * is ignored.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

final class ClickTargetRunnable implements Runnable {
    private final View target;

    final StyleWinMixFormView mixView;

    ClickTargetRunnable(StyleWinMixFormView mixView, View target) {
        this.mixView = mixView;
        this.target = target;
    }

    @Override
	public final void run() {
        if (target != null) {
            target.performClick();
        }
    }
}
