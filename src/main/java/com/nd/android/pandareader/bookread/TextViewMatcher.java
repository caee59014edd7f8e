/*
 * Predicate RestHandler uses to find a stacked activity whose viewer category is text_view. Unlike
 * TextActivityMatcher, it goes by category rather than by class.
 */
package com.nd.android.pandareader.bookread;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class TextViewMatcher implements ActivityPredicate {
    final RestHandler handler;

    TextViewMatcher(RestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean matches(BaseActivity activity) {
        ViewerCategory viewerCategory = activity.getActivityType();
        return activity != null && viewerCategory == ViewerCategory.text_view;
    }
}
