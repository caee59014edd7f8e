/*
 * Keeps download records loaded from the database in downloadList and runs their transfers through
 * one DownloadEngine and static DownloadController calls. Each started transfer's session id is
 * mapped to its record in the static tasks map, and the listeners registered in onCreate are each
 * built with the service instance. startTask parks a record in state 3, attaches to a record
 * already in state 0, or starts a transfer into the record's path plus ".temp" in state 4;
 * resumeTask later starts the first parked record. reportError marks a record as state 5 and
 * notifies the client, and onDestroy returns active and parked records to state 1.
 */
package com.nd.android.pandareader.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.net.download.DownloadEngine;
import com.nd.net.download.DownloadController;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerService extends Service {

    /**
     * Created once in the constructor and returned by onBind for every binding.
     */
    AbstractDownloadServiceStub binder;

    ArrayList<DownloadData> downloadList;

    /**
     * Starts at -1; startTask sets it to 2 when it attaches to a record in state 0, and onDestroy
     * sets it to 3.
     */
    int state = -1;

    DownloadEngine downloadManager = new DownloadEngine();

    /**
     * Static, so it is shared by every instance; keys are session ids returned by
     * DownloadController.startDownload, and onDestroy empties it.
     */
    static HashMap<Integer, DownloadData> tasks = new HashMap<Integer, DownloadData>();

    /**
     * Task id of the error that last showed a toast; starting at -1 lets the first error show one
     * unless its id is also -1.
     */
    int lastError = -1;

    /**
     * Client told about failures; onUnbind clears it, and each call on it is wrapped in try/catch
     * so a client exception is only logged.
     */
    DownloadClient callback;

    public DownloadManagerService() {
        binder = new DownloadServiceStub(this);
    }

    @Override
    public void onCreate() {
        Logger.infoLocation();
        DownloadController.resetState();
        DownloadController.loadState();
        DownloadController.resetState();
        DownloadController.setTimeout(0);
        DownloadController.resetState();
        DownloadController.setEnabled(true);

        downloadList = EzineDatabase.getAllDownloads(ApplicationInit.appContext);
        // A null result from the database becomes an empty list, so later loops and lookups can
        // iterate without a null check.
        if (downloadList == null) {
            downloadList = new ArrayList<DownloadData>();
        }

        // Records loaded without a file path get getDefaultSavePath, so the ".temp" target built
        // later is not based on an empty path.
        for (int i = 0; i < downloadList.size(); i++) {
            if (!TextUtils.isEmpty(downloadList.get(i).getFilePath())) {
                continue;
            }
            String url = downloadList.get(i).getDefaultSavePath();
            downloadList.get(i).setFilePath(url);
        }
        downloadManager.addListener(new ConnectStatusListener(this));
        downloadManager.addListener(new HttpStatusListener(this));
        downloadManager.addListener(new ErrorMessageListener(this));
        downloadManager.addListener(new TaskStatusListener(this));
        downloadManager.addListener(new DownloadProgressCallback(this));
        downloadManager.addListener(new DownloadErrorCallback(this));
        downloadManager.addListener(new DownloadCompleteCallback(this));
        downloadManager.addListener(new DownloadByteProgressCallback(this));

        // Every non-null record not already in state 1 is set to 1 and written back, so no record
        // keeps state 0, 3, 4 or any other stored value.
        for (DownloadData task : downloadList) {
            if (task != null && task.getDownloadState() != 1) {
                task.setDownloadState(1);
                EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
            }
        }
    }

    /**
     * Does nothing for a null task. Otherwise the record goes to state 5 and is saved, the client
     * gets onFailed with type and id, and a toast appears only when taskId differs from lastError:
     * errors for tasks 7, 7, 9, 7 give toasts on the first, third and fourth.
     */
    static void reportError(DownloadManagerService service, DownloadData task, int errorCode, int taskId) {
        if (task != null) {
            Logger.info("Error download url=" + task.getSourceUrl());
            task.setDownloadState(5);
            EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
            if (service.callback != null) {
                try {
                    service.callback.onFailed(task.getDownloadType(), task.getId());
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // Error -7 only shows the storage toast; it does not call resumeTask, unlike every
            // other error code.
            if (errorCode == -7) {
                // not enough storage space
                if (service.lastError != taskId) {
                    service.lastError = taskId;
                    // The message names external or internal storage depending on
                    // StorageUtils.isUsingExternalStorage.
                    int message = StorageUtils.isUsingExternalStorage() ? R.string.space_insufficient_sdcard
                            : R.string.space_insufficient_mem;
                    Toast.makeText(service.getBaseContext(), message, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (service.lastError != taskId) {
                    service.lastError = taskId;
                    Toast.makeText(service.getBaseContext(),
                            task.getName() + ":" + service.getText(R.string.toast_msg_download_index_fail),
                            Toast.LENGTH_SHORT).show();
                }
                // Any other error moves the queue on: the first record parked in state 3 is
                // started.
                resumeTask(ApplicationInit.appContext, service.downloadList, service.downloadManager);
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Picks the first record in state 3 in list order; with none, nothing happens. The picked
     * record is started into its file path plus ".temp", set to state 4 and registered under its
     * new session id.
     */
    static void resumeTask(Context context, ArrayList<DownloadData> list, DownloadEngine downloadManager) {
        DownloadData task = findTaskByStatus(3, list);
        if (task != null) {
            DownloadController.resetState();
            DownloadController.setTimeout(0);

            DownloadController.resetState();
            int downloadId = DownloadController.startDownload(task.getSourceUrl(), task
                    .getFilePath()
                    + ".temp", false, null, downloadManager, context);

            task.setDownloadState(4);
            task.setSessionId(downloadId);
            tasks.put(task.getSessionId(), task);
        }
    }

    /**
     * A null task is ignored.
     */
    static void startTask(DownloadManagerService service, Context context, ArrayList<DownloadData> list,
            DownloadEngine downloadManager, DownloadData task, boolean checkWifi) {
        if (task != null) {
            Logger.info("startTask where type=" + task.getDownloadType() + "" + task.getId());
            // With checkWifi set, a type-13 mode-1 task is parked in state 3 when
            // hasPendingWifiTask finds any such record in a state other than 1, 2 or 5; resumeTask
            // can start it later.
            if (checkWifi && service.hasPendingWifiTask() && task.getDownloadType() == 13 && task.getMode() == 1) {
                task.setDownloadState(3);
            } else {
                // Otherwise the task goes to state 4; if some record is already in state 0, no new
                // transfer starts, the controller is attached to that record's session instead and
                // state becomes 2.
                DownloadData runningTask = findTaskByStatus(0, list);
                task.setDownloadState(4);
                if (runningTask != null) {
                    service.state = 2;
                    DownloadController.resetState();
                    DownloadController.attachTask(runningTask.getSessionId(), downloadManager);
                } else {
                    // A new transfer starts only when nothing is in state 0, after an empty path
                    // is filled with the default save path.
                    if (TextUtils.isEmpty(task.getFilePath())) {
                        task.setFilePath(task.getDefaultSavePath());
                    }
                    DownloadController.resetState();
                    DownloadController.setTimeout(0);
                    DownloadController.resetState();
                    task.setSessionId(DownloadController.startDownload(task.getSourceUrl(),
                            task.getFilePath() + ".temp", false, null, downloadManager, context));
                    tasks.put(task.getSessionId(), task);
                    Logger.info("startTask path=" + task.getFilePath() + ".temp");
                    Logger.info("url=" + task.getSourceUrl());
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.infoLocation();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.infoLocation();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.infoLocation();

        if (callback != null) callback = null;

        // Returning false means the system does not call onRebind when clients bind again later.
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each record's state is read once before it changes, so a record handled by the first
        // branch, now 1, does not enter the second.
        for (DownloadData task : downloadList) {
            if (task != null) {
                int status = task.getDownloadState();
                // Records in state 0 or 4 have their session attached through the controller with
                // state set to 3, then go back to state 1 and are saved.
                if (status == 0
                        || status == 4) {
                    state = 3;
                    DownloadController.resetState();
                    DownloadController.attachTask(task.getSessionId(),
                            downloadManager);
                    task.setDownloadState(1);
                    EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);

                }
                // Parked records in state 3 go back to 1, have their stored state string cleared
                // and their progress saved, and the client is told they failed.
                if (status == 3) {
                    task.setDownloadState(1);
                    EzineDatabase.updateDownloadState(ApplicationInit.appContext, task
                            .getDownloadType(), task.getId(), "");
                    EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
                    if (callback != null) {
                        try {
                            callback.onFailed(task.getDownloadType(), task
                                    .getId());
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
        DownloadController.resetState();
        DownloadController.flush();
        // The list is nulled only when it held records; an empty list stays as it is.
        if (downloadList != null && downloadList.size() > 0) {
            downloadList.clear();
            downloadList = null;
        }
        tasks.clear();
    }

    /**
     * Returns the first record whose getId() equals channel, in list order; a null list or no
     * match gives null.
     */
    static DownloadData findDownload(String channel, ArrayList<DownloadData> tasks) {
        if (tasks != null) {
            for (DownloadData task : tasks) {
                if (task != null && task.getId().equals(channel)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * True when any record is type 13, mode 1 and in a state other than 1, 2 or 5; startTask uses
     * this to decide whether to park a new task of that kind.
     */
    final boolean hasPendingWifiTask() {
        if (downloadList != null) {
            for (DownloadData task : downloadList) {
                if (task != null
                        && task.getDownloadType() == 13
                        && task.getMode() == 1
                        && task.getDownloadState() != 1
                        && task.getDownloadState() != 2
                        && task.getDownloadState() != 5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first record in state 4 without removing it from the list.
     */
    static DownloadData pollFirstTask(ArrayList<DownloadData> tasks) {
        return findTaskByStatus(4, tasks);
    }

    /**
     * Linear scan returning the first non-null record with the given state, or null for a null
     * list or no match; callers rely on list order to decide which task is picked.
     */
    static DownloadData findTaskByStatus(int status,
                                         ArrayList<DownloadData> tasks) {
        if (tasks != null) {
            for (DownloadData task : tasks) {
                if (task != null && task.getDownloadState() == status) {
                    return task;
                }
            }
        }

        return null;
    }
}
