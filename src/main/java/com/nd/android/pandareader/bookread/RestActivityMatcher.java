/*
 * Predicate that GotoClickListener uses to pick which reader activity to finish when the user
 * leaves the rest screen.
 */
package com.nd.android.pandareader.bookread;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class RestActivityMatcher implements ActivityPredicate {
    final GotoClickListener listener;

    RestActivityMatcher(GotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean matches(BaseActivity activity) {
        ViewerCategory viewerCategory = activity.getActivityType();
        // Accepts exactly five categories: note_share, ro_chapter, epub_info, chm_viewer2 and
        // ndz_chapter. For example, a text_view reader is not matched and stays open.
        return activity != null && (viewerCategory == ViewerCategory.note_share
                || viewerCategory == ViewerCategory.ro_chapter
                || viewerCategory == ViewerCategory.epub_info
                || viewerCategory == ViewerCategory.chm_viewer2
                || viewerCategory == ViewerCategory.ndz_chapter);
    }
}
