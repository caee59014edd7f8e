/*
 * Receives connection-status reports from the network download layer, keyed by session id, and
 * applies them to the matching task in DownloadManagerService.tasks. Status 0 sets the task to
 * state 0, saves that state through EzineDatabase and forwards onPaused to the registered client.
 * Any other status sets state 1, saves it and shows a short network-failure toast.
 */
package com.nd.android.pandareader.download;

import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.network.download.ConnectStatusCallback;

final class ConnectStatusListener implements ConnectStatusCallback {
	final DownloadManagerService downloadService;
	
	ConnectStatusListener(DownloadManagerService inner) {
		downloadService = inner;
	}

	@Override
	public final void onConnectStatus(int sessionId, int connectStatus) {
		Logger.info("sessionId="+sessionId+",connectStatus="+connectStatus);
		
		// Sessions with no registered task are ignored, so nothing is saved or shown for them.
		final DownloadData task = DownloadManagerService.tasks.get(sessionId);
		
		if (task != null) {
			if (connectStatus == 0) {
				task.setDownloadState(0);
				EzineDatabase.updateDownloadState(ApplicationInit.appContext, task.getDownloadType(), task.getId(), task.getDownloadState()+"");
				if (downloadService.callback != null) {
					try {
						downloadService.callback.onPaused(task.getDownloadType(), task.getId());
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
			else {
				task.setDownloadState(1);
				EzineDatabase.updateDownloadState(ApplicationInit.appContext, task.getDownloadType(), task.getId(), task.getDownloadState()+"");
				
				// Unlike the status-0 branch, no client callback is made here; the user only sees
				// the toast.
				Toast.makeText(downloadService.getBaseContext(), downloadService.getText(R.string.common_message_netConnectFail), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
