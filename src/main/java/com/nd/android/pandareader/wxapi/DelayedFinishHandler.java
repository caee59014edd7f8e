/*
 * Finishes the WeChat entry activity in two timed steps. Message 0 finishes it and schedules
 * message 1 for 300 ms later, which then closes the share activity through WXEntryActivity; any
 * other code is ignored.
 */
package com.nd.android.pandareader.wxapi;

import android.os.Handler;
import android.os.Message;

final class DelayedFinishHandler extends Handler {

    final WXEntryActivity activity;

    DelayedFinishHandler(final WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                activity.finish();
                sendEmptyMessageDelayed(1, 300);
                break;

            case 1:
                WXEntryActivity.closeShareActivity(activity);
                break;

            default:
                break;
        }
    }

}
