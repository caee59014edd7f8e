package com.nd.android.smartupdate;

import android.content.Context;

/**
 * 智能升级的入口。<br>
 * 能找到91助手的升级服务时走后台升级，<br>
 * 否则走前台升级的模式。
 *
 */
public class UpdateManager {

	private static UpdateManager instance;
	
	private UpdateManager() {
		
	}
	
	public static UpdateManager getInstance() {
		if(instance == null)
		{
			instance = new UpdateManager();
		}
		
		return instance;
	}
	
	/**
	 * 检查是否有新版出现
	 * @param context Context
	 * @param callbackListener 用于接收执行结果
	 */
	public static void checkUpdate(Context context, 
			CallbackListener callbackListener) {
		UpdateHelper.checkVersion(context, callbackListener);
	}
	
	/**
	 * 启动更新，更新模式根据环境变化选择
	 * @param context Context
	 * @param callback 接收更新执行的状态
	 */
	public static void update(Context context, IUpdateCallback callback) {
		UpdateHelper.startUpdate(context, callback);
	}

	/**
	 * 下载并安装91助手
	 * @param context Context
	 */
	public static void updateWithCallbacks(Context context, IUpdateCallback updateCallback,
			IUpdateCallback offerCallback) {
		UpdateHelper.downloadAndInstall(context, updateCallback, offerCallback);
	}
	
	/**
	 * 初始化渠道号
	 * @param context Context
	 * @param channels 为空时从AndroidManifest.xml的meta-data里读取，否则直接使用channels
	 * @return 渠道号是否可用
	 */
	public static boolean initChannel(Context context, String channels) {
		return UpdateHelper.initChannel(context, channels);
	}
	
	public static void startService() {
		UpdateExecutor.start();
	}
	
	public static void stopService() {
		UpdateExecutor.stop();
	}
}
