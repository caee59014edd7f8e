package com.nd.android.pandareader;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity abstractActivity) {
        this.activity = abstractActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Closes the About screen and returns to the caller.
        this.activity.finish();
    }
}
