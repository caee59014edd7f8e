/*
 * Forwards every global layout pass of the observed view tree to the drawer slider, which resets
 * its position.
 */
package com.nd.android.pandareader.common.view;

import android.view.ViewTreeObserver;

final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    GlobalLayoutForwarder(DrawerSlider d) {
        outer = d;
    }

    @Override
    public final void onGlobalLayout() {
        outer.resetPosition();
    }

    final DrawerSlider outer;
}
