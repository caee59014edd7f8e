/*
 * Downloads and installs pushed apps. onStart parses the action URL from the start intent and
 * names a cache file by hashing the download URL. It then either installs an .apk that is already
 * there or starts an AppDownloadTask, registered in downloadTasks under the download id. Progress,
 * start and failure are posted to a DownloadHandler, each message carrying the id in arg1. The
 * static maps and notification manager let cancelDownload stop a task, its HTTP request and its
 * notification without a service reference, and the package receiver launches the app once it is
 * installed.
 */
package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.net.http.HttpEngine;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.netprotocol.NdActionData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PushAppDownloadService extends Service {
    Notification notification;
    RemoteViews remoteViews;
    DownloadHandler handler;
    /**
     * Static so cancelDownload can reach it; it is assigned in onCreate, which runs before onStart
     * can register any task.
     */
    static NotificationManager notificationManager;
    
    /**
     * Latest progress value per download id, written by notifyProgress and removed on cancel.
     */
    static Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
    private static Map<Integer, AsyncTask<Void, Void, Integer>> downloadTasks = new HashMap<Integer, AsyncTask<Void, Void, Integer>>();
    /**
     * Maps a download id to the value passed to HttpEngine.cancel when that download is cancelled.
     */
    static Map<Integer, Integer> notificationIds = new HashMap<Integer, Integer>();
    /**
     * Resolved once per service instance from "temp" and a size argument of 20 * 1024 * 1024 =
     * 20,971,520 bytes; download paths and the chmod walk in installApk are based on it.
     */
    final String tempDir = StorageUtils.resolvePathWithSize(
            "temp", 20 * 1024 * 1024);
    
    /**
     * Only one package is tracked: each onStart overwrites it, and the package receiver compares
     * installs against it.
     */
    String packageName;
    /**
     * The "what" codes of handler messages.
     */
    static final int MSG_PROGRESS_START = 2;
    static final int MSG_PROGRESS_UPDATE = 3;
    static final int MSG_PROGRESS_FAILED = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        // The handler is bound to the looper of the thread that runs onCreate, so messages from
        // the notify methods are handled on that thread.
        handler = new DownloadHandler(this, Looper.myLooper(), this);
        packageReceiver = new PushAppDownloadService$PackageReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Install broadcasts carry a package: URI, and a filter with no data scheme would match
        // none of them.
        filter.addDataScheme("package");
        this.registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        packageName = null;
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        this.unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // Missing extras give id 0 and null strings.
            int id = intent.getIntExtra("key_id", 0);
            String url = intent.getStringExtra("key_url");
            String href = intent.getStringExtra("key_href");
            packageName = intent.getStringExtra("key_package");
            // A start request whose URL does not parse is ignored.
            NdActionUrl actionUrl = NdActionUrl.parse(url);
            if (actionUrl != null) {
                String downloadurl = actionUrl.getParam("software_url");
                String appName = actionUrl.getParam("software_name");
                String tDir = MiscUtils.removeFileNameChars(tempDir);
                // The same download URL always hashes to the same name, so a file that finished
                // downloading is found again on a later start.
                final String pkgNameKey = new FileDigester()
                        .hashString(downloadurl);
                // Kept without an extension; the .apk form is checked here, and the handler
                // renames the download from .temp to .apk.
                String fullname = tDir + "/" + pkgNameKey;
                File file = new File(fullname + ".apk");
                // A missing or zero-length file counts as not downloaded and triggers a fresh
                // download.
                if (file.exists() && file.length() > 0) {
                    installApk(fullname + ".apk", tempDir);
                } else {
                    AppDownloadTask task = new AppDownloadTask(this, id,
                            appName, fullname, downloadurl, href);
                    task.execute();
                    // Keyed by id so cancelDownload can find it; a second start with the same id
                    // replaces the earlier entry.
                    downloadTasks.put(id, task);
                }
            }
        }
    }

    /**
     * The request code is the download id, so each download keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    PendingIntent createCancelIntent(int downloadId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),
                DownloadAppDialogActivity.class.getName()));
        intent.putExtra("id", downloadId);
        return PendingIntent.getActivity(this, downloadId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** text: the file path that the finished download's handler renames (.temp to .apk) and installs. */
    void notifyDownloadStart(String text, int downloadId, String appName, String href) {
        // The handler receives the file path as obj, the id in arg1, and the name and link in the
        // data bundle.
        Message msg = handler.obtainMessage(MSG_PROGRESS_START, text);
        msg.arg1 = downloadId;
        Bundle data = new Bundle();
        data.putString("name", appName);
        data.putString("href", href);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    void notifyProgress(int downloadId, int progress, String appName) {
        // Stored before posting, so the map holds the latest value even while the message is still
        // queued.
        progressMap.put(downloadId, progress);
        Message msg = handler.obtainMessage(MSG_PROGRESS_UPDATE,
                Integer.valueOf(progress));
        Bundle data = new Bundle();
        data.putString("name", appName);
        msg.setData(data);
        msg.arg1 = downloadId;
        handler.sendMessage(msg);
    }

    public final void notifyFailed(int downloadId, String appName, File saveFile) {
        // Only a regular file is deleted, so a partial download is removed but a directory at that
        // path is left alone.
        if (saveFile != null && saveFile.exists() && saveFile.isFile()) {
            saveFile.delete();
        }
        // The obj is the app name followed by the text "download failed!".
        Message msg = handler.obtainMessage(MSG_PROGRESS_FAILED, appName
                + "下载失败！");
        msg.arg1 = downloadId;
        handler.sendMessage(msg);
    }

    final void installApk(String filePath, String dirs) {
        if (!TextUtils.isEmpty(dirs)) {
            // Each prefix of dirs gets chmod 755, so "/sdcard/app/temp" yields "/sdcard",
            // "/sdcard/app" and "/sdcard/app/temp"; empty pieces from leading or doubled slashes
            // are skipped.
            String[] dirList = dirs.split("/");
            String dDir = "";
            for (String tmpDirs : dirList) {
                if (!TextUtils.isEmpty(tmpDirs)) {
                    dDir = dDir + "/" + tmpDirs;
                    try {
                        Runtime.getRuntime().exec("chmod 755 " + dDir);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
        try {
            // The file is made world-readable before the installer opens it; an exception from
            // either exec is logged and the install still goes ahead.
            Runtime.getRuntime().exec("chmod 644 " + filePath);
        } catch (Exception e) {
            Logger.error(e);
        }
        final Intent intent = new Intent();
        // Needed because a Service context has no task of its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    void requestActionData(String url) {
        // Requests NdActionData asynchronously for the URL once UrlUtils has added its default
        // parameters, with an ActionDataCallback built on this service.
        new RequestHandler().requestAsync(RequestType.ACT, 7001,
                UrlUtils.appendDefaultParams(url), NdActionData.class, null, null,
                new ActionDataCallback(this), true);
    }

    private PushAppDownloadService$PackageReceiver packageReceiver;

    /**
     * Does nothing unless the id has a registered task. Otherwise it cancels the task with
     * interruption, cancels the mapped HTTP request if there is one, drops the progress entry and
     * dismisses notification id downloadId.
     */
    public static void cancelDownload(int downloadId) {
		if (downloadTasks != null
				&& downloadTasks.containsKey(downloadId)) {
			downloadTasks.get(downloadId).cancel(true);
			downloadTasks.remove(downloadId);
			if (notificationIds != null
					&& notificationIds.containsKey(downloadId)) {
				HttpEngine.cancel(notificationIds.get(downloadId));
				notificationIds.remove(downloadId);
			}
			if (progressMap != null) {
				progressMap.remove(downloadId);
			}
			notificationManager.cancel(downloadId);
		}
	}
}
