/*
 * Refreshes a platform's account name label on the settings screen when asked by message code. The
 * label text is read again from the stored account.
 */
package com.nd.android.pandareader.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.share.platform.ShareAccountHelper;

final class ShareSetHandler extends Handler {
    final ShareSetActivity activity;

    ShareSetHandler(ShareSetActivity shareSetActivity) {
        super();
        activity = shareSetActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Code 1 refreshes the souhu label and code 0 the sina label. Any other code is ignored.
        switch (message.what) {
        case 1:
            // The null check skips the update if the label view has not been set up yet.
            if (activity.souhuUser != null) {
                activity.souhuUser.setText(ShareAccountHelper.getSohuUserName(activity));
                activity.souhuUser.setVisibility(View.VISIBLE);
            }
            break;
        case 0:
            if (activity.sinaUser != null) {
                activity.sinaUser.setText(ShareAccountHelper.getSinaUserName(activity));
                activity.sinaUser.setVisibility(View.VISIBLE);
            }
            break;
        }
    }
}
