/*
 * Predicate that EyestrainActivity.onResume uses to show the listen panel when any stacked
 * activity is a TextViewerActivity, subclasses included. It decides by class, not by viewer
 * category.
 */
package com.nd.android.pandareader.bookread;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class TextActivityMatcher implements ActivityPredicate {
    final EyestrainActivity activity;

    TextActivityMatcher(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean matches(BaseActivity candidate) {
        return candidate != null && candidate instanceof TextViewerActivity;
    }
}
