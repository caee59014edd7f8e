/*
 * Thread that downloads a plugin poster from its URL to the cache path chosen by
 * PlugInUtils.loadPoster, and signals the given handler on success.
 */
package com.nd.android.pandareader.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.netprotocol.NdPlugInData;

import java.io.File;

final class PosterDownloadThread extends Thread {
    private final NdPlugInData.PlugInData data;
    private final String path;
    private final Handler handler;
    private final File file;

    PosterDownloadThread(NdPlugInData.PlugInData data, String path, Handler handler, File file) {
        this.data = data;
        this.path = path;
        this.handler = handler;
        this.file = file;
    }

    @Override
    public final void run() {
        super.run();
        // Nothing happens when the data or its poster URL is missing.
        if (data != null && !TextUtils.isEmpty(data.getPosterUrl())) {
            ResultMessage result = NetworkClients.create(HttpMethod.get).requestText(data.getPosterUrl(), path);
            // A code of 0 counts as success; the handler then reads the file from the cache path.
            if (result != null && result.getCode() == 0) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            } else if (file != null && file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }
}
