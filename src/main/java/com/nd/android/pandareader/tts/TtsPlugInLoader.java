/*
 * Fetches the download details for plug-in 3 in the background and turns the first entry into a
 * type-14 download started through the player. The waiting dialog shows before the request and
 * hides when it returns. A null result or null list shows a network error toast instead.
 */
package com.nd.android.pandareader.tts;

import android.os.AsyncTask;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData;

final class TtsPlugInLoader extends AsyncTask<Integer, Integer, Object> {
    final TtsPlayer player;

    TtsPlugInLoader(TtsPlayer player) {
        this.player = player;
    }

    @Override
    protected final Object doInBackground(Integer... params) {
        // Runs off the UI thread; onPostExecute casts the result to NdPlugInData.
        return NdDataHelper.getPlugInDataOnly(3);
    }

    @Override
    protected final void onPostExecute(Object object) {
        NdPlugInData plugInData = (NdPlugInData)object;
        super.onPostExecute(plugInData);

        // 关闭等待窗口
        player.hideWaiting();

        // 显示获取数据失败
        if ((plugInData == null) || (plugInData.getDataList() == null)) {
            ToastHelper.showShort(R.string.network_error);
            return;
        }

        // 开始插件下载工作
        NdPlugInData.PlugInData loaded = plugInData.getDataList().get(0);
        DownloadData download = new DownloadData();
        download.setSourceUrl(loaded.getDownloadUrl());
        download.setName(loaded.getName());
        download.setDownloadType(14);
        player.downloadComponent(download);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // 显示等待窗口
        player.showWaiting(1);
    }
}
