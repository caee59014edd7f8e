/*
 * Toggles the sina binding from the settings screen. If a valid session exists it is cleared and
 * the screen is reset to the unbound state. Otherwise, when the network check passes, the bind
 * flow starts.
 */
package com.nd.android.pandareader.share;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.platform.ShareAccountHelper;
import com.nd.android.pandareader.share.platform.SinaSession;
import com.nd.android.wscc.R;

final class SinaUnbindListener implements android.view.View.OnClickListener {
    final ShareSetActivity activity;

    SinaUnbindListener(ShareSetActivity shareSetActivity) {
        activity = shareSetActivity;
    }

    @Override
    public final void onClick(View view) {
        // The waiting indicator is shown on every click. This method hides it only in the unbind
        // branch.
        activity.showWaiting(true, 1);
        activity.sinaAuth = ShareAccountHelper.getSinaSession(activity);
        // The session is read again on each click, so the choice follows the stored state rather
        // than what the screen shows.
        if (activity.sinaAuth.isValid()) {
            SinaSession.clear(activity);
            activity.sinaAuth = null;
            activity.sinaIcon.setImageResource(R.drawable.sina_out_icon);
            activity.sinaUser.setText("");
            activity.sinaUser.setVisibility(View.GONE);
            activity.sinaBind.setText(activity.getString(R.string.bind));
            ToastHelper.showShort(activity.getString(R.string.unbind_success));
            activity.hideWaiting();
        } else if (ShareSetActivity.checkNetwork(activity)) {
            // If checkNetwork fails, nothing further happens here.
            SinaSession.bind(activity, null);
        }
    }
}
