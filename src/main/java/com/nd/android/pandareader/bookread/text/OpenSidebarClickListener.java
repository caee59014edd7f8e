/*
 * Each click passes the stored activity to the static TextViewerActivity.openSidebar helper.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * Opens the sidebar when the view is tapped.
 */
final class OpenSidebarClickListener implements View.OnClickListener {
    OpenSidebarClickListener(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
        TextViewerActivity.openSidebar(this.host);
    }

    /**
     * Set once in the constructor and used for every click.
     */
    final TextViewerActivity host;
}
