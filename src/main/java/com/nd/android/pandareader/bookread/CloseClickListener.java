/*
 * Click handler that closes the rest-reminder screen by finishing the EyestrainActivity it was
 * built with.
 */
package com.nd.android.pandareader.bookread;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final EyestrainActivity activity;

    CloseClickListener(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
