/*
 * Clicking a scheme row takes the view id as the scheme index, shows a waiting indicator, and
 * applies that scheme on a background thread.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

/**
 * 配色方案列表对应的点击监听事件类,单击加载对应配色方案
 */
final class SchemeLoadClickListener implements View.OnClickListener {
    final SettingFont settingFont;

    SchemeLoadClickListener(SettingFont settingFont) {
        this.settingFont = settingFont;
    }

    @Override
	public final void onClick(View v) {
        final int index = v.getId();
        settingFont.showWaiting(0); // 显示等待提示
        new SchemeLoadThread(this, index).start(); // 开启配色方案加载线程
    }
}
