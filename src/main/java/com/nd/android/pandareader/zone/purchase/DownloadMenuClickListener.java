/*
 * Handles taps on the download menu entries, where an IntHolder tag picks one of three download
 * modes. Each tap logs an analytics event and closes the menu. With the network up, the mode is
 * passed to the controller's actionCallback.onProgress with null text and range; offline, the
 * connection failure toast appears instead.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.novelzone.PageRange;
import com.nd.android.wscc.R;

final class DownloadMenuClickListener implements View.OnClickListener {
    final DownloadMenuController host;

    DownloadMenuClickListener(DownloadMenuController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Views without an IntHolder tag, or with a value outside 0 to 2, are ignored.
        if (tag != null && tag instanceof IntHolder) {
            int downloadType = ((IntHolder) tag).value;
            switch (downloadType) {
                // Modes 0, 1 and 2 log events 40006, 40007 and 40008, and each passes its mode
                // number unchanged as onProgress's first argument.
                case 0:
                    AnalyticsHelper.logEvent(host.activity, 40006, "目录_菜单_下载所有免费章节");
                    host.dismissMenu();
                    if (NetworkClients.isNetworkAvailable()) {
                        if (host.actionCallback != null) {
                            host.actionCallback.onProgress(0, (String) null, (PageRange) null);
                        }
                    } else {
                        ToastHelper.showShort(R.string.common_message_netConnectFail);
                    }
                    break;
                case 1:
                    AnalyticsHelper.logEvent(host.activity, 40007, "目录_菜单_下载20章");
                    host.dismissMenu();
                    if (NetworkClients.isNetworkAvailable()) {
                        if (host.actionCallback != null) {
                            host.actionCallback.onProgress(1, (String) null, (PageRange) null);
                        }
                    } else {
                        ToastHelper.showShort(R.string.common_message_netConnectFail);
                    }
                    break;
                case 2:
                    AnalyticsHelper.logEvent(host.activity, 40008, "目录_菜单_下载剩余全部");
                    host.dismissMenu();
                    if (NetworkClients.isNetworkAvailable()) {
                        if (host.actionCallback != null) {
                            host.actionCallback.onProgress(2, (String) null, (PageRange) null);
                        }
                    } else {
                        ToastHelper.showShort(R.string.common_message_netConnectFail);
                    }
            }
        }

    }
}
