package com.nd.android.pandareader.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新处理器
 */
final class RefreshHandler extends Handler
	{
	/**
	 * 所属章节活动
	 */
	final ChapterIdentify activity;
	
	/**
	 * 初始化
	 * @param activity 关联的活动
	 */
	RefreshHandler( ChapterIdentify activity )
		{
		//父类初始化
		super();
		
		//初始化
		this.activity = activity;
		}
	
	/**
	 * 处理消息
	 * @param msg 收集到的消息
	 */
	@Override
	public final void handleMessage( Message msg )
		{
		//刷新页面
		this.activity.refreshPage();
		}
	}
