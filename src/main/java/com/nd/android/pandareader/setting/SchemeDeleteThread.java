/*
 * Deletes the scheme folder at the given index of the font screen's schemeDirs together with its
 * scheme.ini, reloads the schemes, then signals the handler to rebind the list.
 */
package com.nd.android.pandareader.setting;

import java.io.File;

/**
 * 删除配色方案,并重新加载的线程类,运行完发送刷新界面的消息
 */
final class SchemeDeleteThread extends Thread
{
	final SchemeDeleteClickListener listener;

	private final int index;

	SchemeDeleteThread(SchemeDeleteClickListener clickListener, int position)
	{
		listener = clickListener;
		index = position;
	}

	public final void run()
	{
		final String schemeConfigFile = listener.settingFont.schemeDirs[index].getAbsolutePath() + "/scheme.ini"; // 配色方案配置文件

		File file = new File(schemeConfigFile);
		// Removing the file first lets the folder delete succeed when scheme.ini was its only
		// entry.
		file.delete(); // 删除配置文件

		listener.settingFont.schemeDirs[index].delete(); // 删除对应方案文件夹

		listener.settingFont.loadSchemes(); // 加载配色方案
		listener.settingFont.handler.sendEmptyMessage(0); // 发送相应消息
	}

}
