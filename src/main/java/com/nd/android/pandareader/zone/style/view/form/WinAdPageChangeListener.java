/*
 * Page change listener for the window ad form view that stores the new page under item_page in the
 * style view and shows the matching entry of titles on the pager layout.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.zone.style.view.StyleView;

final class WinAdPageChangeListener implements OnIndexChangedListener {
    @Override
    public final void onIndexChanged(int newIndex) {
        StyleView styleLayout = winAdFormView.getStyleView();
        if (styleLayout != null) {
            styleLayout.putIntValue("item_page", newIndex);
        }
        if (winAdFormView.pagerLayout != null && winAdFormView.titles != null) {
            // An index past the end of titles leaves the current title unchanged.
            if (newIndex < winAdFormView.titles.length) {
                winAdFormView.pagerLayout.setTitle(winAdFormView.titles[newIndex]);
            }
        }
    }

    WinAdPageChangeListener(StyleWinAdFormView formview) {
        this.winAdFormView = formview;
    }

    final StyleWinAdFormView winAdFormView;


}
