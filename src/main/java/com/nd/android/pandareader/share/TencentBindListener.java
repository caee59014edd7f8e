/*
 * Toggles the tencent binding from the settings screen. Unlike the sina and souhu listeners, the
 * choice comes from TencentAuth.isUnbound and not from the session's validity, and the session is
 * loaded only when the activity has none cached.
 */
package com.nd.android.pandareader.share;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.platform.TencentSession;
import com.nd.android.pandareader.share.platform.TencentAuth;
import com.nd.android.wscc.R;

final class TencentBindListener implements android.view.View.OnClickListener {
    final ShareSetActivity activity;

    TencentBindListener(ShareSetActivity shareSetActivity) {
        activity = shareSetActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showWaiting(true, 1);
        // The cached session is kept if one is present, and cleared to null again after unbinding.
        if (activity.tencentAuth == null) {
            activity.tencentAuth = TencentSession.getSession(activity);
        }
        // When unbound, the bind flow starts only if the network check passes. The waiting
        // indicator is not hidden on that path.
        if (TencentAuth.isUnbound(activity)) {
            if (ShareSetActivity.checkNetwork(activity)) {
                TencentSession.bind(activity, null);
            }
        } else {
            TencentSession.clear(activity);
            activity.tencentAuth = null;
            activity.tencentIcon.setImageResource(R.drawable.tencent_out_icon);
            activity.tencentUser.setText("");
            activity.tencentUser.setVisibility(View.GONE);
            activity.tencentBind.setText(activity.getString(R.string.bind));
            ToastHelper.showShort(activity.getString(R.string.unbind_success));
            activity.hideWaiting();
        }
    }
}
