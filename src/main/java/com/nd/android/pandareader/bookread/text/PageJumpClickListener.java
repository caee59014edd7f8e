/*
 * Handles the jump buttons shown at a chapter's ends. Both jump panels are hidden first; then
 * jumpi_end moves to the next chapter, and any other view moves to the previous one.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.wscc.R;

final class PageJumpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PageJumpClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.hideEndJumpPanel();
        this.activity.hideHeadJumpPanel();
        if (view.getId() == R.id.jumpi_end) {
            this.activity.goToNextChapter(false, false, 0, true, false);
        } else {
            TextViewerActivity.goToPreviousChapter(this.activity, true, true, false);
        }
    }
}
