/*
 * Makes a delayed decision on the rest screen's listen panel, run 500 ms after EyestrainActivity
 * is created; the message content is ignored.
 */
package com.nd.android.pandareader.bookread;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.ActivityStack;

final class RestHandler extends Handler {
    final EyestrainActivity activity;

    RestHandler(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        ActivityStack stack = ActivityStack.getInstance();
        BaseActivity textActivity = ActivityStack.getActivityMatching(new TextViewMatcher(this));
        BaseActivity activityAtIndex = ActivityStack.getActivityAt(1);
        boolean on = false;
        // The panel is shown only if a text_view activity is stacked and the activity at stack
        // index 1 is not a VipImage. For example, a text reader with a VipImage at index 1 hides
        // the panel, while an empty index 1 counts as not VipImage.
        if (textActivity != null && (activityAtIndex == null || !(activityAtIndex instanceof VipImage))) {
            on = true;
        }
        if (this.activity.listenPanel != null) {
            this.activity.listenPanel.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }
}
