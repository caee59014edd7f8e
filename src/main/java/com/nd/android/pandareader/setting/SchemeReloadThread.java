/*
 * Background thread that reloads the color schemes into the font screen reached through the
 * listener's parent, then sends message 0 to that screen's handler so the list is rebound.
 */
package com.nd.android.pandareader.setting;

/**
 * 重新加载配色方案线程类,加载完成后发送重新绑定列表的消息
 */
final class SchemeReloadThread extends Thread {
    final SchemeOperationClickListener parentPanel;

    SchemeReloadThread(SchemeOperationClickListener listener) {
        parentPanel = listener;
    }

    @Override
	public final void run() {
        parentPanel.parent.font.loadSchemes(); // 加载配色方案
        parentPanel.parent.font.handler.sendEmptyMessage(0); // 发送相应消息
    }
}
