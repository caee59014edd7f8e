/*
 * Receives progress and completion callbacks from the split service and hands them to the
 * activity's ProgressHandler as messages 0 and 1, so that all view updates happen in that handler.
 */
package com.nd.android.pandareader.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.android.pandareader.bookread.text.SplitClient;

/**
 * 分割进度回调
 */
final class ReaderCallback implements SplitClient
	{
	/**
	 * 所属章节活动
	 */
	final ChapterIdentify activity;
	
	/**
	 * 初始化
	 * @param activity 关联的活动
	 */
	ReaderCallback( ChapterIdentify activity )
		{
		//父类初始化
		super();
		
		//初始化
		this.activity = activity;
		}

	/**
	 * 获取绑定的binder
	 * @return binder
	 */
	@Override
	public final IBinder asBinder()
		{
		// No binder is supplied; the service receives this object directly through registerClient.
		return null;
		}
	
	/**
	 * 服务器响应进度变化事件
	 * @param progress 当前进度
	 */
	@Override
	public final void onProgress( int progress ){
		//响应消息
		Bundle bundle = new Bundle();
		bundle.putInt( "progress", progress );
		this.activity.progressHandler.sendMessage( this.activity.progressHandler.obtainMessage( 0, bundle ) );
	}

	/**
	 * 服务器分割完成事件
	 * @param sectionCount 分割的章节数
	 */
	@Override
	public final void onFinished( int sectionCount ) throws RemoteException
		{
		//解除服务
		this.activity.unbindService( this.activity.connection );
		// The activity's splitter is read here before being set to null; clearing it afterwards
		// makes onDestroy skip a second unbind. Message 1 then triggers the chapter reload.
		this.activity.splitter.cancelSplit();
		this.activity.splitter = null;
		//触发事件
		this.activity.progressHandler.sendEmptyMessage( 1 );
		}
	}
