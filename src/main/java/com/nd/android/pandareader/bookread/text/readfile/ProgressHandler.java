/*
 * Runs on the thread whose looper it was created on and applies split-service events to the
 * activity. Message 0 carries a Bundle with the progress for the progress bar; message 1 signals
 * completion and reloads the chapters.
 */
package com.nd.android.pandareader.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 进度处理处理器
 */
final class ProgressHandler extends Handler
	{
	/**
	 * 所属章节活动
	 */
	final ChapterIdentify activity;
	
	/**
	 * 初始化
	 * @param activity 关联的活动
	 */
	ProgressHandler( ChapterIdentify activity )
		{
		//父类初始化
		super();
		
		//初始化
		this.activity = activity;
		}

	@Override
	public final void handleMessage( Message msg ){
		switch( msg.what ){
		//进度
		case 0:
			//解析进度
			Bundle bundle = (Bundle)msg.obj;
			// -1 is used when the bundle has no progress value.
			int progress = bundle.getInt( "progress", -1 );
			if( this.activity.progressBar != null ){
				this.activity.progressBar.setProgress( progress );
			}
			break;
		//分割完成
		case 1:
			//重新加载章节
			this.activity.favorites.clear();
			this.activity.pageGroups.clear();
			this.activity.loadChapters();
			this.activity.refreshPage();
			break;
		}
	}
	}
