/*
 * Click listener whose handler does nothing for any click. It holds the reader activity it was
 * created with.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    NoOpClickListener(final TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public final void onClick(final View v) {
    }
}
