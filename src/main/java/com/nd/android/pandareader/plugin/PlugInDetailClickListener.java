/*
 * Routes clicks on the detail screen by view id: the install button and the install progress bar
 * both start installation, uninstall starts removal, and back closes the activity.
 */
package com.nd.android.pandareader.plugin;

import android.view.View;

import com.nd.android.wscc.R;

final class PlugInDetailClickListener implements View.OnClickListener {
    final PlugInDetailActivity activity;

    PlugInDetailClickListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // fall through.
            case R.id.pgb_installing:
                // PlugInDetailHandler's message 1400 also reaches this path, by calling
                // performClick on the install button.
                PlugInDetailActivity.startInstall(activity);
                break;
            case R.id.btn_uninstall:
                PlugInDetailActivity.startUninstall(activity);
                break;
            case R.id.common_back:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
