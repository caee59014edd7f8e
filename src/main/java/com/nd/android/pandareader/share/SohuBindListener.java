/*
 * Toggles the souhu binding from the settings screen. A valid stored session is cleared and the
 * icon, name and button are reset. Without one, the bind flow starts if the network check passes.
 */
package com.nd.android.pandareader.share;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.platform.ShareAccountHelper;
import com.nd.android.pandareader.share.platform.SohuSession;
import com.nd.android.wscc.R;

final class SohuBindListener implements android.view.View.OnClickListener {
    final ShareSetActivity activity;

    SohuBindListener(ShareSetActivity shareSetActivity) {
        activity = shareSetActivity;
    }

    @Override
    public final void onClick(View view) {
        // The waiting indicator is shown on every click. This method hides it only in the unbind
        // branch.
        activity.showWaiting(true, 1);
        // The session is read again on each click, and isValid decides whether to unbind or bind.
        activity.souhuAuth = ShareAccountHelper.getSohuSession(activity);
        if (activity.souhuAuth.isValid()) {
            SohuSession.clear(activity);
            activity.souhuAuth = null;
            activity.souhuIcon.setImageResource(R.drawable.sohu_out_icon);
            activity.souhuUser.setText("");
            activity.souhuUser.setVisibility(View.GONE);
            activity.souhuBind.setText(activity.getString(R.string.bind));
            ToastHelper.showShort(activity.getString(R.string.unbind_success));
            activity.hideWaiting();
        } else if (ShareSetActivity.checkNetwork(activity)) {
            SohuSession.bind(activity, null);
        }
    }
}
