/*
 * On a retry click, it clears the activity's refreshing flag and then posts message 1000 to the
 * activity's handler. With the flag cleared, the loader sends message 1300 on its next run.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final TypefaceActivity activity;

    RetryClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.refreshing = false;
        activity.handler.sendEmptyMessage(1000);
    }
}
