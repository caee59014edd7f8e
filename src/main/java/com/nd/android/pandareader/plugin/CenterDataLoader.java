/*
 * Background thread that loads the plugin center list and reports to the activity's handler by
 * message code: 1200 before loading, 1000 once plugInList is stored on the activity, and 1100 on
 * any failure.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPlugInData.PlugInData;

final class CenterDataLoader extends Thread {

	CenterDataLoader(PlugInCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Gives up at once only when there is neither a network nor stored temporary center
			// data.
			if(!NetworkClients.isNetworkAvailable() && !NdDataHelper.hasCenterDataTmp()){
				activity.handler.sendEmptyMessage(1100);
				return;
			}
			activity.handler.sendEmptyMessage(1200);
			activity.plugInData = NdDataHelper.getPlugInCenter();
			if (activity.plugInData != null) {
				activity.plugInList = activity.plugInData.getDataList();
				// Each entry's installed flag is set here, off the main thread, before the UI is
				// told to build the list.
				for (int i = 0; i < activity.plugInList.size(); i++) {
					PlugInData data = (PlugInData) activity.plugInList.get(i);
			    	boolean isUsed = PlugInUtils.isInstalled(data);
					data.setUsed(isUsed);
				}
				activity.handler.sendEmptyMessage(1000);
			} else {
				activity.handler.sendEmptyMessage(1100);
			}
		} catch (Exception e) {
			Logger.error(e);
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(1100);
			}
		}
	}

	final PlugInCenterActivity activity;
}
