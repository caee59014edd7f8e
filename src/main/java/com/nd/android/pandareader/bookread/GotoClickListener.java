/*
 * Handles the rest screen's go-to button. It marks the reminder dismissed in EyestrainManager,
 * finishes a stacked activity that RestActivityMatcher accepts if there is one, and then finishes
 * the rest screen itself.
 */
package com.nd.android.pandareader.bookread;

import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;

final class GotoClickListener implements View.OnClickListener {
    final EyestrainActivity activity;

    GotoClickListener(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EyestrainManager.setDismissed(true);
        ActivityStack stack = ActivityStack.getInstance();
        BaseActivity target = ActivityStack.getActivityMatching(new RestActivityMatcher(this));
        if (target != null) {
            target.finish();
        }
        this.activity.finish();
    }
}
