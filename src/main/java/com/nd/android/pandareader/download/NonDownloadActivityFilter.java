/*
 * Predicate that accepts any activity whose ViewerCategory is none of other, typeface,
 * download_panel, synchro_dialog, synchro_shelf or bookshelf.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class NonDownloadActivityFilter implements ActivityPredicate {
    final DownloadDialogOpenListener owner;

    NonDownloadActivityFilter(DownloadDialogOpenListener owner) {
        this.owner = owner;
    }

    public final boolean matches(BaseActivity activity) {
        ViewerCategory category = activity.getActivityType();
        // Each test calls equals on the constant, so a null category matches none of them and the
        // activity is accepted.
        return (ViewerCategory.other.equals(category) || ViewerCategory.typeface.equals(category)
                || ViewerCategory.download_panel.equals(category)
                || ViewerCategory.synchro_dialog.equals(category)
                || ViewerCategory.synchro_shelf.equals(category)
                || ViewerCategory.bookshelf.equals(category)) ? false : true;
    }
}
