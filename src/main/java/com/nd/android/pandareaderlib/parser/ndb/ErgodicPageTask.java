/*
 * Background job that reads the page's layer list if it is not loaded yet, loads each layer
 * through the shared reader and reports each layer to the callback before reporting the page
 * itself.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.util.Log;

import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

import java.util.List;

final class ErgodicPageTask implements Runnable {

	ErgodicPageTask(ContainerNode page, Callback cb) {
		this.page = page;
		this.cb = cb;
	}

	@Override
	public final void run() {
		try {
			List<Layer> layers = page.getChildren();
			if (layers == null) {
				page.readHeader(NdbExecutor.reader, 0, true);
				layers = page.getChildren();
			}

			for (Layer p : layers) {
				p.loadData(NdbExecutor.reader);
				cb.onSuccess(p);
			}

			cb.onSuccess(page);
			Log.d("ergodicPageLayerAsync", "end");
		} catch (Throwable e) {
			// Any error ends the walk and the callback gets onFailure instead of the final page.
			// Layers already reported stay reported.
			cb.onFailure();
		}
	}
	
	private final ContainerNode page;
	
	private final Callback cb;
}
