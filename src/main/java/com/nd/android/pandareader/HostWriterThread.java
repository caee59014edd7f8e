/*
 * Background startup thread. It checks ezine readiness, then writes the session key to the temp
 * host file in storage. Unless the config keeps shelf reading records, it then builds resource
 * URLs and logs in automatically.
 */
package com.nd.android.pandareader;

import android.os.Looper;

import com.nd.android.pandareader.bookread.ndb.settings.EzineChecker;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

final class HostWriterThread extends Thread {

	HostWriterThread(ApplicationInit assigned) {
		app = assigned;
	}

	@Override
	public final void run() {
		// Prepares a Looper on this worker thread so that code called below can create Handlers on
		// it.
		Looper.prepare();
		EzineChecker.checkEzineReady(app.getBaseContext());
		String hostPath = StorageUtils.resolvePath("/temp/host");
		File host = new File(hostPath);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(host);
			// A write failure is ignored and startup goes on; each run overwrites the file rather
			// than appending to it.
			stream.write(ApplicationInit.sessionKey.getBytes());
		} catch (Exception ignore) {
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignore) {
				}
			}
		}
		// Reads the AdaptConfig singleton, which parses the config asset at this point if no
		// earlier call already did.
		if (!AdaptConfig.getInstance().isKeepOnRecord()) {
			app.buildResourceUrl();
			app.autoLogin();
		}
	}

	final ApplicationInit app;
}
