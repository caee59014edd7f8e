/*
 * Static entry points of the smart update flow, shared by its tasks and handlers. initChannel has
 * to succeed first, because checkVersion, downloadAndInstall, openMarket and bindUpdateService
 * each do nothing while channel is empty. startUpdate picks a path: when a service answering the
 * update action is installed it binds to that service through a timer task, otherwise it opens a
 * market page. The class also builds progress notifications, reads the helper app's install state
 * and starts the installer for downloaded packages. updateService is set and cleared by
 * UpdateServiceConnection, so it can be null.
 */
package com.nd.android.smartupdate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.smartupdate.aidl.IUpdateService;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.smartupdate.util.ResourceUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;

public class UpdateHelper {
	static PackageAddedReceiver tracker = null;
	// 渠道号
	static String channel = null;
	
	/**
	 * Chooses in scheduleUpdate between timer polling and a delayed handler message.
	 */
	private static boolean background = true;
    
	/**
	 * One shared connection, so the binder it receives lands in the static updateService for every
	 * caller.
	 */
	static ServiceConnection serviceConnection = new UpdateServiceConnection();
	static IUpdateService updateService = null;

	/** The QA setting's host, when it is loaded, stands for the smart update's servers (as in the app's UpdateChecker). */
	static String host(String defaultHost) {
		return QaConfig.getInstance().isConfigReady() ? QaConfig.getInstance().getHost() : defaultHost;
	}

	/**
	 * NotificationHandler compares its type with these values to choose which UpdateExecutor flag
	 * gates its messages; they also choose the notification title.
	 */
	static int TYPE_DOWNLOAD = 0;
	static int TYPE_UPGRADE = 1;
	
	/**
	 * Returns null when any of the four resource ids looks up as 0; callers pass the result on as
	 * it is.
	 */
	private static Handler createNotificationHandler(Context context, int type) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = ResourceUtil.getDrawableId(context, "nd_icon_notify");
        int layout = ResourceUtil.getLayoutId(context, "nd_assistant_noitifyview");
        int titleId = ResourceUtil.getViewId(context, "nd_assistant_textview");
        int progressId = ResourceUtil.getViewId(context, "nd_assistant_progress");
        if (icon != 0 && layout != 0 && titleId != 0 && progressId != 0) {
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification();
            notification.icon = icon;
            String title = "";
            if (type == TYPE_DOWNLOAD) {
            	title = "下载91助手";
            } else if (type == TYPE_UPGRADE) {
            	title = "升级";
            }
            notification.tickerText = title;
            notification.contentView = new RemoteViews(context.getPackageName(), layout);
            notification.contentIntent = contentIntent;
            Handler handler = new NotificationHandler(type, notification, titleId, title, 
            		progressId, nm, layout);
            return handler;
        }
        return null;
    }
	
	/**
	 * Runs the check asynchronously. With no channel it returns without ever calling the listener.
	 */
	protected static void checkVersion(Context context, CallbackListener callbackListener) {
		if (!TextUtils.isEmpty(channel)) {
            // 版本检测
			Response response = new Response();
			CheckVersionTask task = new CheckVersionTask(context, response, callbackListener);
			task.execute(new String[0]);
        } 
	}
	
	/**
	 * Both paths receive the host app's own package name.
	 */
	protected static void startUpdate(Context context, 
			IUpdateCallback callback) {
		String packageName = context.getPackageName();
    	// 判断91服务是否存在
        if (isServiceAvailable(context, 
        		"com.nd.android.smartupdate.aidl.UpdateService")) {
        	// 后台委托升级
        	Logger.debug("后台升级");
        	bindUpdateService(context, packageName, callback);
        } else {
        	// 服务不存在，走前台升级的方式
        	Logger.debug("前台升级");
        	openMarket(context, packageName, callback);
        }
	}

	
	/**
	 * The download goes to a fixed file name on external storage when that is mounted, otherwise
	 * into the app's files directory. The stat URL carries channel as appchl. PandaDownloadTask
	 * gets the notification handler, which can be null, along with a PandaDownloadHandler for the
	 * update callback.
	 */
	protected static void downloadAndInstall(Context context, IUpdateCallback updateCallback, IUpdateCallback offerCallback) {
		String packageName = context.getPackageName();
		if (!TextUtils.isEmpty(channel)) {
			String filepath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
			? Environment.getExternalStorageDirectory() + "/" + "91assistant.apk"
					: context.getFilesDir() + "/" + "91assistant.apk";
			String url = host("http://stat.service.example/") + "stat.ashx?" + "act=110&appid=APP_ID&appchl=" + channel;
			Handler handler = createNotificationHandler(context, UpdateHelper.TYPE_DOWNLOAD);
			PandaDownloadHandler handler1 = new PandaDownloadHandler(updateCallback, context);
			PandaDownloadTask task = new PandaDownloadTask(context, url, filepath, handler, handler1, packageName, updateCallback, offerCallback);
			task.execute(new String[0]);
		}
	}
	
	/**
	 * Only paths that start with the files directory path are handled. From the file upward, each
	 * level gets chmod 755 until the walk reaches the files directory's parent.
	 */
	public static void makeAccessible(Context context, String filePath) {
		try { 
			// 1. only files under the files dir
			if (!isInFilesDir(context, filePath)) {
				return;
			}
			
			// 2. open up each directory up to the app's data dir
            String completeFilesDirPath = new File(context.getFilesDir().getAbsolutePath()).getParent();
            String subPath = filePath;
            // Example: with files dir /data/data/pkg/files, /data/data/pkg/files/a.apk is changed
            // first, then /data/data/pkg/files, and the loop stops at /data/data/pkg.
            while (!subPath.equals(completeFilesDirPath)) {
            	try {
	                String[] command_list = { "chmod", "755", subPath };
                    // exec starts chmod without waiting for it. A failure at one level is logged
                    // and the walk goes on upward.
                    Runtime.getRuntime().exec(command_list);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
                subPath = new File(subPath).getParent();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With background set, a Timer runs ForegroundPollTask after 1 s and then every second,
	 * handing it the CallbackHandler and the timer itself. Otherwise ForegroundUpgradeHandler gets
	 * message 0 after 1 s.
	 */
	protected static void scheduleUpdate(Context context, String packageName,
			IUpdateCallback callback) {
    	if (background) { // 后台监听
    		CallbackHandler handler = new CallbackHandler(context, packageName, callback);
    		Timer timer = new Timer();
        	timer.schedule(new ForegroundPollTask(context, timer, handler), 1000, 1000);
    	} else { // 前台监听
    		ForegroundUpgradeHandler handler = new ForegroundUpgradeHandler(context, packageName, callback);
            handler.sendEmptyMessageDelayed(0,1000);
    	}
	}
	
	static void scheduleServiceWatch(Context context, String packageName, ICallback serviceCallback,
			IUpdateCallback callback) {
		Timer timer = new Timer();
		// First run after 1 s, then every 500 ms; the task is given its own timer together with
		// both callbacks.
		timer.schedule(new ServiceDownloadTask(timer, context, packageName, callback, serviceCallback), 1000, 500);
	}
	
	private static boolean canHandleIntent(Context context,Intent intent){
	    PackageManager manager = context.getPackageManager();
	    List<ResolveInfo> infos = null;
	    try {
	    	// Any exception from the query counts the same as no match, so the method returns
	    	// false.
	    	infos = manager.queryIntentActivities(intent,0);
		} catch (Exception e) {
		}
	    if (infos==null || infos.isEmpty())
	    	return false;
	    return true;
	} 
	
	/**
	 * Panda Space state check
	 * @param context
	 * @return array[0] - has installed 
	 *         array[1] - version satisfied requirement
	 *         array[2] - has panda service
	 */
	static boolean[] getPandaSpaceState(Context context) {

        PackageManager pkManager = context.getPackageManager();
        boolean[] state = new boolean[3];
        try {
            // A missing package makes getPackageInfo throw, and the empty catch then returns all
            // three flags as false.
            PackageInfo pkgInfo = pkManager.getPackageInfo("com.dragon.android.pandaspace", PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null ) {
            	state[0] = true;
            	// The service flag is tested only for version 45 or later. For example, an
            	// installed version 40 yields {true, false, false}, which the check tasks turn
            	// into mode 1.
            	if (pkgInfo.versionCode >= 45) {
                    state[1] = true;
                    if (isServiceAvailable(context, "com.nd.android.smartupdate.aidl.UpdateService")) {
                    	state[2] = true;
                    }
            	} else {
                    state[1] = false;
            	}
            } else {
            	state[0] = false;
            	state[1] = false;
            }
        } catch (Exception e) {}
        return state;
	}
	
	/**
	 * 对渠道号初始化
	 * @return 渠道号是否可用
	 */
	protected static boolean initChannel(Context context, String channels) {
		boolean result = false;
        try {
        	// An empty argument reads the channel from the manifest meta-data, and String.valueOf
        	// turns a non-string value into text. If the app has no meta-data, metaData is null,
        	// the exception is caught, channel keeps its earlier value and false is returned.
        	if (TextUtils.isEmpty(channels)) {
                ApplicationInfo info = context.getPackageManager()
                		.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = info.metaData.get("91SMARTUPDATE_CHANNEL") == null ? null : String.valueOf(info.metaData.get("91SMARTUPDATE_CHANNEL"));
        	} else {
        		channel = channels;
        	}
        	if (!TextUtils.isEmpty(channel)) {
            	result = true;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
	}
	
    /**
     * To test specified service 'action' available or not
     * @param context
     * @param action
     * @return true if service is available
     */
    public static boolean isServiceAvailable(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = null;
        try {
        	// Any installed service whose intent filter matches the action counts; a query
        	// exception is treated as none found.
        	list = pm.queryIntentServices(new Intent(action), 0);
		} catch (Exception e) {
		}
        if (list == null || list.isEmpty()) {
            return false;
        }
        return true;
    }
	
    static void openMarket(Context context, String packageName, IUpdateCallback callback) {
    	if (!TextUtils.isEmpty(channel)) {
            try {
            	Uri uri = Uri.parse("91market://details?id=" + packageName);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	intent.putExtra("AUTODOWNLOAD", true);
            	intent.putExtra("FROMUPDATE", true);
    	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (canHandleIntent(context, intent)) {
            		context.startActivity(intent);
                } else {
        			uri = Uri.parse("market://details?id=" + packageName);
                	intent = new Intent(Intent.ACTION_VIEW, uri);
        	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                if (canHandleIntent(context, intent)) {
                		context.startActivity(intent);
	                } else if(callback != null) {
	        	    	callback.onFail();
	                }
                }
			} catch (Exception e) {
		    	if(callback != null) {
		    		callback.onFail();
		    	}
        		e.printStackTrace();
			}
    	}
    }
    
	public static boolean isAppForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares only the top activity of the most recent running task with packageName; an
		// empty task list gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
		    ComponentName topActivity = tasks.get(0).topActivity; 
		    if (topActivity.getPackageName().equals(packageName)) {
		        return true;
			}
		}
		return false;
	}
    
	static void bindUpdateService(Context context, String packageName, IUpdateCallback callback) {
		if (!TextUtils.isEmpty(channel)) {
        	// 绑定后台升级服务，开始委托升级
			Handler mainHandler = new Handler();
        	Handler callbackHandler = createNotificationHandler(context, TYPE_UPGRADE);
        	CallbackBridge serviceCallback = new CallbackBridge(mainHandler, callbackHandler, callback, context, packageName);
            Intent service = new Intent("com.nd.android.smartupdate.aidl.UpdateService");
            Timer timer = new Timer();
        	// ServiceBindTask runs at once and then every second, and it holds its own timer.
        	timer.schedule(new ServiceBindTask(context, service, timer, packageName, callback, serviceCallback), 0, 1000);
		}
	}
	
	static void installApk(Context context, String filePath) {
		try {
			File file = new File(filePath);
			// Does nothing when the file is absent; otherwise it opens the system installer view
			// for the archive. Exceptions are only logged.
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static boolean isInFilesDir(Context context, String filePath) {
		// A plain prefix test on the path string; a null path gives false.
		return filePath == null ? false :filePath.startsWith(context.getFilesDir().getAbsolutePath());
	}
}
