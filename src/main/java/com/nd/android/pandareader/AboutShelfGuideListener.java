/*
 * Click handler that starts ShelfGuideActivity from AboutActivity with the int extra tutorials set
 * to 1.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.common.guide.ShelfGuideActivity;
import com.nd.android.pandareader.util.AppUtils;

final class AboutShelfGuideListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutShelfGuideListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Launches only when AppUtils.checkIntPair(view.hashCode(), 1000) returns true; otherwise
        // the click is ignored.
        if (AppUtils.checkIntPair(view.hashCode(), 1000)) {
            Intent intent = new Intent(activity, ShelfGuideActivity.class);
            intent.putExtra("tutorials", 1);
            this.activity.startActivity(intent);
        }
    }
}
