/*
 * Receives a broadcast, keeps its Context and the "filePath" extra in fields, and when that extra
 * is present starts a ChapterRestoreTask, which reads both fields and the three marker paths below
 * to restore chapter records from that XML file.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 章节信息还原接收器。
 * 接收到广播后，根据Intent的Extra，filePath为还原文件路径。
 * 格式为xml。
 */
public class ChapterRestoreReceiver extends BroadcastReceiver
{
	final static String pendingPath = AppUtils.getExternalStoragePath() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.p";
	final static String successPath = AppUtils.getExternalStoragePath() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.s";
	final static String failurePath = AppUtils.getExternalStoragePath() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.f";

	Context context;
	String filePath = null;
	//目前只实现了还原章节信息
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("Chapter", "Receive");
		this.context = context;
		filePath = intent.getStringExtra("filePath");
		// Without the extra no task starts and no marker file is created or touched.
		if(filePath != null)
			new ChapterRestoreTask(this).execute(0);
	}
	
	
}
