/*
 * Click listener whose handler does nothing; attached to the listen panel, it makes that panel
 * clickable.
 */
package com.nd.android.pandareader.bookread;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
    final EyestrainActivity activity;

    NoopClickListener(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

    }
}
