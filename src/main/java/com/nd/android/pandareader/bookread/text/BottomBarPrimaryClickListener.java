/*
 * Click handler that scrolls the host activity's paged view back to its first page, the page at
 * index 0.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class BottomBarPrimaryClickListener implements View.OnClickListener {
    BottomBarPrimaryClickListener(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
        this.host.pagedView.scrollToPage(0);
    }

    final TextViewerActivity host;
}
