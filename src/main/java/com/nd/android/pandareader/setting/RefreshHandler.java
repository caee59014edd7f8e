/*
 * Handler that, for any message and without reading its contents, hides the font screen's waiting
 * indicator and then rebinds its scheme list.
 */
package com.nd.android.pandareader.setting;

import android.os.Handler;
import android.os.Message;

/**
 * 处理重新绑定列表的消息 重新绑定列表前,取消等待显示
 */
final class RefreshHandler extends Handler {
    final SettingFont settingFont;

    RefreshHandler(SettingFont sf) {
        settingFont = sf;
    }

    @Override
	public final void handleMessage(Message msg) {
        settingFont.hideWaiting(); // 隐藏等待提示
        settingFont.bindList(); // 重新绑定列表
    }
}
