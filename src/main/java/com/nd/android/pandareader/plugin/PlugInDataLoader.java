/*
 * Retry variant of the plugin detail fetch, started from PlugInInitCallback: it reads the type
 * from the same intent and sets activity.plugIn, but it skips the network check and sends no
 * 1100/1200 waiting messages.
 */
package com.nd.android.pandareader.plugin;

import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData;
import com.nd.netprotocol.NdPlugInData.PlugInData;

final class PlugInDataLoader extends Thread {
    final PlugInInitCallback owner;

    PlugInDataLoader(PlugInInitCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int type = owner.activity.intent.getIntExtra("type", -1);

        // Types -1 (no extra) and 2 are never fetched and end on the error page.
        if (type == -1 || type == 2) {
            owner.activity.handler.sendEmptyMessage(2100);
        } else {
            NdPlugInData ndplugindata = NdDataHelper.getPlugInDataOnly(type);
            if (ndplugindata != null && !ndplugindata.getDataList().isEmpty()) {
                // Only the first entry of the list is used. An empty list is treated as a failure.
                owner.activity.plugIn = (PlugInData) ndplugindata.getDataList().get(0);
                owner.activity.handler.sendEmptyMessage(2000);
            } else {
                owner.activity.handler.sendEmptyMessage(2100);
            }
        }
    }
}
