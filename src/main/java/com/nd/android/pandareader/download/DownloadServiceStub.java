/*
 * Service-side implementation of the download binder calls, working on
 * DownloadManagerService.downloadList and DownloadController sessions. A client registers one
 * DownloadClient for notifications, then adds, pauses, resumes or cancels tasks by id. Each call
 * finds the task with findDownload, changes its state, saves it through EzineDatabase and reports
 * back through the registered client. Only registerDataCallback synchronizes on downloadList.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadController;

import java.io.File;

final class DownloadServiceStub extends AbstractDownloadServiceStub {
	final DownloadManagerService downloadService;
	
	DownloadServiceStub(DownloadManagerService inner) {
		downloadService = inner;
	}

	@Override
	public final void registerCallback(DownloadClient client) {
		// Only one client is kept; a later registration replaces the earlier one.
		downloadService.callback = client;
	}

	@Override
	public final void registerDataCallback(IDownloadData data) {
		synchronized (downloadService.downloadList) {
			if (data == null) {
				return;
			}

			DownloadData arg = (DownloadData)data;
			// An unknown id gets a default save path when none is set, is started, and is then
			// appended to the list; a known id is simply started again.
			if (DownloadManagerService.findDownload(arg.getId(), downloadService.downloadList) == null) {
				String url = arg.getFilePath();

				if (TextUtils.isEmpty(url)) {
					url = arg.getDefaultSavePath();
					arg.setFilePath(url);
				}

				// For state -1, any existing database row for this type and id is deleted first,
				// so the following insert leaves a single row.
				if (arg.getDownloadState()==-1) {
					Logger.info("addTask where type=" + arg.getDownloadType() + "" + arg.getId());

					EzineDatabase.deleteDownload(ApplicationInit.appContext, arg.getDownloadType(), arg.getId(), arg.getFilePath());
					EzineDatabase.insertDownload(ApplicationInit.appContext, arg.getDownloadType(), arg.getId(), url, arg.getSourceUrl(),
							"", "3", String.valueOf(System.currentTimeMillis()), arg.getName(), arg.getTypeName(), arg.getBookId(), arg.getMode());
				}

				DownloadManagerService.startTask(downloadService, ApplicationInit.appContext, downloadService.downloadList,
						downloadService.downloadManager, arg, true);
				
				downloadService.downloadList.add(arg);
			}
			else {
				DownloadManagerService.startTask(downloadService, ApplicationInit.appContext, downloadService.downloadList,
						downloadService.downloadManager, arg, true);
			}
		}
	}

	@Override
	public final void cancelTask(int type, String id) throws RemoteException {
		DownloadData task = DownloadManagerService.findDownload(id, downloadService.downloadList);
		
		if (task != null) {
			// Tasks in state 0 or 4 are stopped through DownloadController with the service state
			// set to 1 and stay in the list; any other task is removed, its database row and .temp
			// file deleted, and the client told through onStateChanged.
			if (task.getDownloadState()==0||task.getDownloadState()==4) {
				downloadService.state = 1;
				DownloadController.getInstance();
				DownloadController.stopSession(task.getSessionId(), downloadService.downloadManager);
			}
			else {
				downloadService.downloadList.remove(task);
				
				EzineDatabase.deleteDownload(ApplicationInit.appContext, task.getDownloadType(), task.getId(), task.getFilePath());
				
				File file = new File(task.getFilePath() + ".temp");
				file.delete();
				
				if (downloadService.callback != null) {
					downloadService.callback.onStateChanged(task.getDownloadType(), task.getId());
				}
			}
		}
	}

	@Override
	public final void resumeTask(int type, String id) {
		Logger.debugLocation();
		Logger.error("notifyWaitTask");
		DownloadData task=DownloadManagerService.findDownload(id, downloadService.downloadList);
		
		DownloadManagerService.startTask(downloadService, ApplicationInit.appContext, downloadService.downloadList,
				downloadService.downloadManager, task, false);
	}

	@Override
	public final void pauseTask(int type, String id) throws RemoteException {
		DownloadData task = DownloadManagerService.findDownload(id, downloadService.downloadList);
		
		if (task != null) {
			// The service state is set to 3 before the session is stopped; the task is then marked
			// state 1, its progress saved, and the client notified through onFailed.
			downloadService.state=3;
			DownloadController.getInstance();
			DownloadController.stopSession(task.getSessionId(), downloadService.downloadManager);
			
			task.setDownloadState(1);
			EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
			
			if (downloadService.callback!=null) {
				downloadService.callback.onFailed(task.getDownloadType(), task.getId());
			}
		}
	}

	@Override
	public final boolean isTaskRunning(String path) {
		// Returns true as soon as any task in state 0, 4, 1 or 3 has a type name equal to path; a
		// null list or no match gives false.
		boolean value = false;
		
		if (downloadService.downloadList!=null) {
			for (int i=0, size = downloadService.downloadList.size(); i < size; i++) {
				if ((downloadService.downloadList.get(i).getDownloadState()==0||downloadService.downloadList.get(i).getDownloadState()==4
						||downloadService.downloadList.get(i).getDownloadState()==1||downloadService.downloadList.get(i).getDownloadState()==3)
						&&(downloadService.downloadList.get(i).getTypeName()).equals(path)) {
					return true;
				}
			}
		}
		
		return value;
	}

	@Override
	public final void addTask(int type, String id, String name, String url) {
		// Only id is used to find the task; type, name and url are ignored, and the task is
		// started the same way resumeTask does.
		DownloadData task = DownloadManagerService.findDownload(id, downloadService.downloadList);
		DownloadManagerService.startTask(downloadService, ApplicationInit.appContext, downloadService.downloadList,
				downloadService.downloadManager, task, false);
	}
}
