/*
 * Tracks a tab switch animation: at the start it marks the group pending, and at the end it posts
 * message 1000 with the tab index and message 1020 to the group's handler, each after 10 ms.
 */
package com.nd.android.pandareader.common.view;

import android.view.animation.Animation;

final class TabSwitchAnimationListener implements Animation.AnimationListener {
    TabSwitchAnimationListener(TabGroup t, int index) {
        tabGroup = t;
        tabIndex = index;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // With no handler, nothing is posted and animationPending stays true.
        if (tabGroup.handler != null) {
            tabGroup.handler.sendMessageDelayed(tabGroup.handler.obtainMessage(1000, tabIndex, 0, null), 10L);
            tabGroup.handler.sendEmptyMessageDelayed(1020, 10L);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        tabGroup.animationPending = true;
    }

    final TabGroup tabGroup;
    private final int tabIndex;
}
