package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * Click handler that does nothing, so taps on the view are used up.
 */
final class NoOpClickListener2 implements View.OnClickListener {
    NoOpClickListener2(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
    }

    final TextViewerActivity host;
}
