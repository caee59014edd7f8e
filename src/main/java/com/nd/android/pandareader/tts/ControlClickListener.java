/*
 * Sends a click on the panel's stop button straight to ListenModeManager.stopReading, whichever
 * view was clicked.
 */
package com.nd.android.pandareader.tts;

import android.view.View;

/**
 * 朗读控制面板上停止按钮点击事件
 */
final class ControlClickListener implements View.OnClickListener {
    final ListenModeManager manager;

    ControlClickListener(ListenModeManager manager) {
        this.manager = manager;
    }

    final public void onClick(View v) {
        manager.stopReading();
    }
}
