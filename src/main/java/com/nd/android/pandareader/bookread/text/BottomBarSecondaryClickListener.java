/*
 * Click handler that scrolls the host activity's paged view to the page at index 1, which is the
 * second page.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class BottomBarSecondaryClickListener implements View.OnClickListener {
    BottomBarSecondaryClickListener(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
        this.host.pagedView.scrollToPage(1);
    }

    final TextViewerActivity host;
}
