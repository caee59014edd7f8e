/*
 * Tab reselect listener with an empty callback, so reselecting the selected tab has no effect; the
 * held style view is never read.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;

final class NoOpTabSelectListener implements TabReselectListener {
    final StyleView styleView;

    NoOpTabSelectListener(StyleView styleView) {
    	this.styleView = styleView;
    }

    @Override
    public final void onTabReselected(TabGroup tabGroup, int index) {
    }
}
