/*
 * Click listener with an empty body; setting it on a view makes the view take clicks while nothing
 * is done with them.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class TapConsumingClickListener implements View.OnClickListener {
    TapConsumingClickListener(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
    }

    final TextViewerActivity host;
}
