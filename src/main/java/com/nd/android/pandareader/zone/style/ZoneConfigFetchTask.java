/*
 * Background job that prepares the zone config file and then fetches it over the network. It
 * copies the bundled zone.cfg asset to the path unless the QA config is ready and the LAN flag is
 * set. It then calls ZoneStyleManager.fetchConfig with the same path and listener.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class ZoneConfigFetchTask implements Runnable {	
	private final String cfgPath;
	private final boolean forceRefresh;
	private final RequestHandler requester;
	private final PullListener callback;

	ZoneConfigFetchTask(String path, RequestHandler requester, PullListener callback) {
		cfgPath = path;
		this.forceRefresh = false;
		this.requester = requester;
		this.callback = callback;
	}

	@Override
	public final void run() {
		File cf = new File(cfgPath);
		if(forceRefresh && cf.exists() && cf.isFile())
			cf.delete();
		try{
			if(!QaConfig.getInstance().isConfigReady()
					|| !QaConfig.getInstance().isPanda3gInLan())
				FileUtils.extractAsset(ApplicationInit.appContext, "zone.cfg", cfgPath);
		}catch (Exception e) {
			Logger.error(e);
		}
		// This is a separate try, so a failed asset copy still lets the fetch run.
		try{
			ZoneStyleManager.fetchConfig(requester, cfgPath, callback);
		}catch (Exception e) {
			Logger.error(e);
		}
	}
}
