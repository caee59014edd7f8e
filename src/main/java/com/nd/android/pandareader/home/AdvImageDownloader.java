/*
 * Thread that downloads one ad image from url into the file name, deleting any old copy first. The
 * body goes to a temporary file named with the current time in milliseconds. That file is renamed
 * onto name only when the request returns code 0; after a failure the temp file is deleted and the
 * download is tried once more.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

final class AdvImageDownloader extends Thread {
	private final String name;
	private final String url;
	final AdvCheck owner;

	AdvImageDownloader(AdvCheck owner, String name, String url) {
		this.owner = owner;
		this.name = name;
		this.url = url;
	}

	@Override
	public final void run() {
		super.run();

		AdvCheck.deleteFile(name);

		String tempName = name + "." + String.valueOf(System.currentTimeMillis());
		if (NetworkClients.create(HttpMethod.get).requestWithRetry(url, tempName, false, -1).getCode() == 0) {
			AdvCheck.renameFile(tempName, name);
		} else {
			AdvCheck.deleteFile(tempName);

			// one retry after a failed download
			if (NetworkClients.create(HttpMethod.get).requestWithRetry(url, tempName, false, -1).getCode() == 0) {
				AdvCheck.renameFile(tempName, name);
			} else {
				AdvCheck.deleteFile(tempName);
			}
		}
	}
}
