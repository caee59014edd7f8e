/*
 * Background job that rebuilds the cached zone config file and then reads it. When forced, it
 * deletes the file at the path. It copies the bundled zone.cfg asset unless the QA config is ready
 * and LAN mode is on. It then asks ZoneStyleManager to read the file as cached data.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class ZoneConfigLoadTask implements Runnable {
	private final String cfgPath;
	private final boolean forceRefresh;
	private final RequestHandler requester;
	private final PullListener callback;

	ZoneConfigLoadTask(String path, boolean forceRefresh, RequestHandler requester, PullListener callback) {
		cfgPath = path;
		this.forceRefresh = forceRefresh;
		this.requester = requester;
		this.callback = callback;
	}

	@Override
	public final void run() {
		File cf = new File(cfgPath);
		// Only an existing regular file is removed; a directory at this path is left alone.
		if(forceRefresh && cf.exists() && cf.isFile())
			cf.delete();
		try{
			if(!QaConfig.getInstance().isConfigReady()
					|| !QaConfig.getInstance().isPanda3gInLan())
				FileUtils.extractAsset(ApplicationInit.appContext, "zone.cfg", cfgPath);
		}catch (Exception e) {
			Logger.error(e);
		}
		try{
			ZoneStyleManager.readCachedConfig(requester, cfgPath, callback);
		}catch (Exception e) {
			Logger.error(e);
		}
	}
}
