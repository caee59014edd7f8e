/*
 * Click handler that opens ShowInfoBrowserActivity from AboutActivity, passing the URL from
 * PayUrlBuilder.buildSessionUrl() as the code_visit_url extra.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

final class AboutOpenInfoListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutOpenInfoListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A false result from AppUtils.checkIntPair on the view's hash code and 1000 drops the
        // click.
        if (AppUtils.checkIntPair(view.hashCode(), 1000)) {
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", PayUrlBuilder.buildSessionUrl());
            activity.startActivity(intent);
        }
    }
}
