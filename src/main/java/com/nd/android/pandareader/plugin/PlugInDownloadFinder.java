/*
 * Thread that restores the install progress bar when the screen opens: it scans all stored
 * downloads for this plugin's entry and posts that entry's percent to the handler as code 3000.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class PlugInDownloadFinder extends Thread {
    final PlugInDetailActivity activity;

    PlugInDownloadFinder(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList<DownloadData> downloads = EzineDatabase.getAllDownloads(ApplicationInit.appContext);
        for (int i = 0; i < downloads.size(); i++) {
            DownloadData download = downloads.get(i);
            String channel = ApplicationInit.appContext.getString(R.string.label_plugin) + "_" + activity.plugIn.getName();

            // A match needs download type 14 and an id made of the plugin label, an underscore and
            // the plugin name; each matching row posts its own message.
            if (download.getDownloadType() == 14 && download.getId().equals(channel)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(3000, download.getPercent(), 0));
            }
        }
    }
}
