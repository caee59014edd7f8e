/*
 * Matches any activity whose type is ViewerCategory.text_view, without consulting the held
 * UMDContents. UMDContents passes it to ActivityStack to find an open text reader.
 */
package com.nd.android.pandareader.bookread.umd;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class TextViewActivityFilter implements ActivityPredicate {

    final UMDContents contents;
    
    TextViewActivityFilter(UMDContents contents)
    {
        this.contents = contents;
    }
    
    @Override
    public final boolean matches(BaseActivity activity) {
        return ViewerCategory.text_view.equals(activity.getActivityType());
    }

}
