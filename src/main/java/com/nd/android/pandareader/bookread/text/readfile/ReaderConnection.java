/*
 * Tracks the activity's binding to the split service by setting or clearing its splitter field. On
 * connect it registers the activity's ReaderCallback and starts identification unless
 * SmartSplitChapter is already active, in which case it only follows the running split's progress.
 * Failures are logged and leave the binding in place.
 */
package com.nd.android.pandareader.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareader.bookread.text.SmartSplitChapter;
import com.nd.android.pandareader.bookread.text.SplitServiceStub;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 分割服务连接
 */
final class ReaderConnection implements ServiceConnection
	{
	/**
	 * 所属章节活动
	 */
	final ChapterIdentify activity;
	
	/**
	 * 初始化
	 * @param activity 关联的活动
	 */
	ReaderConnection( ChapterIdentify activity )
		{
		//父类初始化
		super();
		
		//初始化
		this.activity = activity;
		}	
		
	/**
	 * 已经连接服务
	 * @param className 连接的Service
	 * @param service 服务接口
	 */
	@Override
	public final void onServiceConnected( ComponentName className, IBinder service )
		{
		//获取连接
		this.activity.splitter = SplitServiceStub.asInterface( service );
		//开始分割设置
		try{
			//注册客户端
			this.activity.splitter.registerClient( this.activity.readCallback );
			//开始分割
			if( !SmartSplitChapter.isActive() ){
				// Skipped while a split is already running, so rebinding does not start a second
				// one.
				this.activity.splitter.startIdentify();
			}
		}catch( Exception ex ){
			Logger.debug( ex );
		}
		}
	
	/**
	 * 移除服务
	 * @param className 移除的Service
	 */
	@Override
	public final void onServiceDisconnected( ComponentName className ){
		//关闭小说分割服务
		try{
			this.activity.splitter.cancelSplit();
		}catch( Exception ex ){
			Logger.debug( ex );
		}
		// Cleared even if cancelling failed, so later code treats the service as unbound.
		this.activity.splitter = null;
	}
		
	}
