/*
 * Handles the reward confirm button: clicks are throttled to one per five seconds, analytics event
 * 20015 is logged, and the reward is submitted if a network is available, else a
 * connection-failure toast appears.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

/* 按钮点击事件侦听器 */
final class RewardButtonListener implements View.OnClickListener {
    RewardButtonListener(ReWardActivity reWardActivity) {
        this.activity = reWardActivity;
    }

    final ReWardActivity activity;

    @Override
    public final void onClick(View v) {

        // coinAmount is used as the time of the last accepted click; a click 3000 ms later returns
        // here.
        if (System.currentTimeMillis() - activity.coinAmount < 5000) {

            return;
        }

        // Stored before the network check, so a click without network still starts a new
        // five-second wait.
        activity.coinAmount = System.currentTimeMillis();


        AnalyticsHelper.logEvent(activity, 20015,
                "\u6587\u672c\u9605\u8bfb_\u8bc4\u8bba\u5165\u53e3_\u6253\u8d4f\u529f\u80fd(\u6253\u8d4f\u5b8c\u6210\u6309\u94ae)");
        if (NetworkClients.isNetworkAvailable()) {
            ReWardActivity.submitReward(activity);
        } else {
            ToastHelper.postResource(R.string.common_message_netConnectFail, 0);

        }

    }
}
