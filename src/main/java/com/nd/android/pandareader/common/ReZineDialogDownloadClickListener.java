/*
 * Download-button handler for ReZineDialogActivity. It packs lastVersionUrl and a name derived
 * from it into an NdActionUrl and hands that to NetworkClients to start the download. It then logs
 * entry 61 when the dialog was asking for an update, and finishes the activity.
 */
package com.nd.android.pandareader.common;

import android.view.View;

import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

final class ReZineDialogDownloadClickListener implements View.OnClickListener {

	ReZineDialogDownloadClickListener(ReZineDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		NdActionUrl action = new NdActionUrl(null);
		action.putParam("software_name", FileUtils.substringAfterLast(activity.lastVersionUrl, ""));
		action.putParam("software_url", activity.lastVersionUrl);
		NetworkClients.startDownload(activity, action, true);
		if (activity.askForUpdate)
			TimeLogger.appendLogLine(61);
		activity.finish();
	}

	final ReZineDialogActivity activity;
}
