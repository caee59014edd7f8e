/*
 * Background thread that loads one plugin's details for the detail screen and reports back to the
 * activity handler only through message codes: 1100 and 1200 bracket the network call, 2000 means
 * activity.plugIn has been set, and 2100 shows the error page.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData;
import com.nd.netprotocol.NdPlugInData.PlugInData;

final class PlugInDataFetcher extends Thread {
    final PlugInDetailActivity activity;

    PlugInDataFetcher(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int type = activity.intent.getIntExtra("type", -1);

        // A missing type (-1) or type 2 never reaches the network and goes straight to the error
        // page, as does an unavailable network.
        if (type == -1 || type == 2) {
            activity.handler.sendEmptyMessage(2100);
        } else if (!NetworkClients.isNetworkAvailable()) {
            activity.handler.sendEmptyMessage(2100);
        } else {
            activity.handler.sendEmptyMessage(1100);
            NdPlugInData ndplugindata = NdDataHelper.getPlugInDataOnly(type);
            activity.handler.sendEmptyMessage(1200);
            if (ndplugindata != null && !ndplugindata.getDataList().isEmpty()) {
                // Only the first entry is used. An empty list is treated as a failure.
                activity.plugIn = (PlugInData) ndplugindata.getDataList().get(0);
                activity.handler.sendEmptyMessage(2000);
            } else {
                activity.handler.sendEmptyMessage(2100);
            }
        }
    }
}
