/*
 * Background job that reads the page's header through the shared reader with forced layout. It
 * then passes the page to onSuccess, or calls onFailure on any error.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;

final class LayerLoadTask implements Runnable {

	LayerLoadTask(ContainerNode page, Callback cb) {
		this.page = page;
		this.cb = cb;
	}

	@Override
	public final void run() {
		try {
			page.readHeader(NdbExecutor.reader, 0, forceLayout);
			cb.onSuccess(page);
		} catch (Throwable e) {
			cb.onFailure();
		}
	}
	
	private final ContainerNode page;

	private final boolean forceLayout = true;

	private final Callback cb;
}
