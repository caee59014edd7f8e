/*
 * Receives a zone configuration pull and opens the controller's download dialog with the config's
 * isAutoPandaMulityWML flag. Pull errors are ignored, so no dialog appears.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdZoneConfigData;

final class ConfigPullListener implements PullListener {
    final DownloadMenuController controller;

    ConfigPullListener(DownloadMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPulled(int mode, Object result, PullResult pullResult) {
        // Assumes the pulled result is NdZoneConfigData; any other type would throw
        // ClassCastException here.
        NdZoneConfigData data = (NdZoneConfigData) result;
        controller.showDownloadDialog(data.isAutoPandaMulityWML);
    }

    @Override
    public final void onError(int mode, int errorCode, PullResult pullResult) {
    }
}
