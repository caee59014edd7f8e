package com.nd.android.pandareader.bookread.text.readfile;

/**
 * 加载章节
 */
final class ChapterLoadThread extends Thread
	{
	/**
	 * 所属章节活动
	 */
	final ChapterIdentify activity;
	
	/**
	 * 加载章节
	 * @param activity 关联的活动
	 */
	ChapterLoadThread( ChapterIdentify activity )
		{
		//初始化
		this.activity = activity;
		}
	
	/**
	 * 运行
	 */
	@Override
	public final void run()
		{
		//解析章节
		this.activity.loadChapters();
		//触发消息
		if( this.activity.refreshHandler != null ) this.activity.refreshHandler.sendEmptyMessage( 0 );
		}
	}
