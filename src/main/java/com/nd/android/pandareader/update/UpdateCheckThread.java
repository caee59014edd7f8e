/*
 * Worker thread that requests update information for the current version and decides what the user
 * sees. When a new file is offered and the user started the check, it validates a SmartUpdate
 * channel, restarts the service and leaves the outcome to UpdateResponseListener. Otherwise it
 * hides the waiting indicator and passes the info to processUpdateInfo without a response. With no
 * new file, or a failed request, it shows a toast that prefers the server's content text.
 */
package com.nd.android.pandareader.update;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.smartupdate.UpdateManager;
import com.nd.android.wscc.R;

final class UpdateCheckThread extends Thread {

	private final boolean userInitiated;
	final UpdateChecker updater;

	UpdateCheckThread(UpdateChecker updater, boolean userInitiated) {
		super();
		this.updater = updater;
		this.userInitiated = userInitiated;
	}

	@Override
	public final void run() {
		super.run();

		UpdateInfo updateInfo = updater.requestUpdateInfo(updater.currentVersion);

		/** 成功获取到升级信息 */
		if (null != updateInfo && updateInfo.getResultCode() == 0) {
			/** 有新版本 */
			if (!TextUtils.isEmpty(updateInfo.getFileName())) {

				// Only a user-started check consults SmartUpdate; on that path the waiting
				// indicator is hidden later by the listener.
				if (userInitiated) {

					String channel = "136";

					/** 验证SmartUpdate认证是否有效 */
					UpdateManager.getInstance();
					boolean isValidSmartUpdate = UpdateManager.initChannel(updater.activity, channel);

					if (isValidSmartUpdate) {
						UpdateManager.getInstance();
						// Stopping and then starting restarts the service before checkUpdate is
						// issued.
						UpdateManager.stopService();
						UpdateManager.getInstance();
						UpdateManager.startService();

						UpdateResponseListener listener = new UpdateResponseListener(this, updateInfo);

						UpdateManager.getInstance();
						UpdateManager.checkUpdate(updater.activity, listener);

					} else {
						Logger.error("SmartUpdate is not valid!");
						UpdateChecker.hideWaiting(updater, updater.showToast);
						UpdateChecker.processUpdateInfo(updater, updateInfo, null);
					}

				} else {
					UpdateChecker.hideWaiting(updater, updater.showToast);
					UpdateChecker.processUpdateInfo(updater, updateInfo, null);
				}

			} else {
				UpdateChecker.hideWaiting(updater, updater.showToast);
				// Reached when the result code is 0 but the file name is empty.
				String defaultMsg = ApplicationInit.appContext.getString(R.string.softUpdate_label_alreadyLast,
						ApplicationInit.appContext.getString(R.string.version));
				String showMsg = defaultMsg;
				if (!TextUtils.isEmpty(updateInfo.getContent())) {
					showMsg = updateInfo.getContent();
				}
				UpdateChecker.showToast(showMsg, updater.showToast);
			}
		} else {
			UpdateChecker.hideWaiting(updater, updater.showToast);
			String defaultMsg = ApplicationInit.appContext.getString(R.string.softUpdate_label_UpdateFail);
			String showMsg = defaultMsg;
			if (null != updateInfo && !TextUtils.isEmpty(updateInfo.getContent())) {
				showMsg = updateInfo.getContent();
			}
			UpdateChecker.showToast(showMsg, updater.showToast);
		}
	}
}
