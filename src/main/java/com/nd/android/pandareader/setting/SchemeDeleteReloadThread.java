/*
 * Background thread that deletes a color scheme's scheme.ini and then its folder, reloads the
 * scheme list, and posts message 0 to the font screen's handler so the list is rebound on the UI
 * thread.
 */
package com.nd.android.pandareader.setting;

import java.io.File;

/**
 * 删除配色方案,并重新加载的线程类,运行完发送刷新界面的消息
 */
final class SchemeDeleteReloadThread extends Thread {
    final SchemeOperationClickListener parentPanel;

    private final int index;

    SchemeDeleteReloadThread(SchemeOperationClickListener listener, int off) {
        parentPanel = listener;
        index = off;
    }

    @Override
	public final void run() {
        final String schemeConfigFile = parentPanel.parent.font.schemeDirs[index]
                .getAbsolutePath()
                + "/scheme.ini"; // 配色方案配置文件

        File file = new File(schemeConfigFile);
        // The config file is removed first because File.delete fails on a directory that still has
        // entries; neither delete result is checked.
        file.delete(); // 删除配置文件

        parentPanel.parent.font.schemeDirs[index].delete(); // 删除对应方案文件夹

        parentPanel.parent.font.loadSchemes(); // 加载配色方案
        parentPanel.parent.font.handler.sendEmptyMessage(0); // 发送相应消息
    }
}
