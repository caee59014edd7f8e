/*
 * Tab reselect listener that does nothing when a tab is reselected; it only keeps a reference to
 * the mock form view it was made for.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;

final class MockFormEmptyTabListener implements TabReselectListener {
    @Override
    public final void onTabReselected(TabGroup tabGroup, int index) {

    }

    MockFormEmptyTabListener(StyleWidgetMockFormView widgetmockformview) {
        mockFormView = widgetmockformview;
    }

    final StyleWidgetMockFormView mockFormView;

}
