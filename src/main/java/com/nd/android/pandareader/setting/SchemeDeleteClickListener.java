/*
 * Starts deleting a color scheme: the clicked view's id is taken as the scheme's index, a waiting
 * indicator is shown, and a background thread does the deletion.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class SchemeDeleteClickListener implements View.OnClickListener
{
	final SettingFont settingFont;

	SchemeDeleteClickListener(SettingFont sf)
	{
		settingFont = sf;
	}

	public final void onClick(View v)
	{
		final int off = v.getId(); // 获取方案同名文件夹列表偏移
		settingFont.showWaiting(0); // 显示等待提示
		new SchemeDeleteThread(this, off).start(); // 开启删除线程
	}
}
