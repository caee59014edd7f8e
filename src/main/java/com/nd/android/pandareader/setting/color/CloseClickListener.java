/*
 * Closes the typeface screen when clicked: it sets result code 0 on the activity, then finishes
 * it.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final TypefaceActivity activity;

    CloseClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(0);
        activity.finish();
    }
}
