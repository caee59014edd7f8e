/*
 * Handles a tap on the bookmark button in the text reader. If a bookmark record already exists, it
 * calls updateFavorite and, on success, shows a toast and resets the icon. Otherwise it captures
 * the current text, offset, location, percent and index, passes them to addBookmark2, and marks
 * the icon selected when that call succeeds.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class BookmarkClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    BookmarkClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AnalyticsHelper.logEvent(this.activity, 20001, "文本阅读_书签");
        // When a record exists, the tap removes it rather than adding one. The delete-success
        // toast and the normal icon appear only when updateFavorite returns true; on false nothing
        // visible changes.
        if (this.activity.hasBookmarkRecord()) {
            if (this.activity.updateFavorite()) {
                ToastHelper.postResource(R.string.textBrowser_label_deleteSuccess, 0);
                this.activity.setBookmarkIconNormal();
            }
        } else {
            String content;
            // Read mode 0 (scroll) takes the top line's text; 1 (page) and any other value take the page's first line.
            switch (this.activity.settings.getReadMode()) {
                case 0:
                    content = this.activity.textDraw.getCurrentText();
                    break;
                case 1:
                    content = this.activity.textDraw.getPageHeadText();
                    break;
                default:
                    content = this.activity.textDraw.getPageHeadText();
                    break;
            }
            // The page start offset is stored on the activity before the bookmark is added,
            // narrowed from long to int.
            this.activity.actualOffset = (int) this.activity.textDraw.getPageStartOffset();
            // Flattens the snippet to one line, so "  Chapter\nOne " becomes "Chapter One".
            String content2 = content.trim().replace('\n', ' ');
            long time = this.activity.settings.getReadMode() == 0 ? this.activity.textDraw.getReadLocation() : this.activity.textDraw.getReadLocation();
            float percent = this.activity.textDraw.getReadPercent();
            int i = this.activity.settings.getReadMode() == 0 ? this.activity.textDraw.getReadIndex() : this.activity.textDraw.getReadIndex();
            // The icon turns selected only when addBookmark2 returns true.
            if (this.activity.addBookmark2(content2, time, percent, i)) {
                this.activity.setBookmarkIconSelected();
            }
        }
    }
}
