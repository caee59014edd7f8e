/*
 * Holds the state shared by the background page jobs: one static file reader and a single-thread
 * executor. Because the executor has one thread, queued jobs run one at a time in the order they
 * were submitted and never read the file at the same time. open must be called before the async
 * methods because the jobs read the reader field directly. Each entry point creates a new executor
 * if close has shut the old one down.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NdbExecutor {

	public static void runLayerAsync(ContainerNode page, Callback<ContainerNode> cb) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new LayerLoadTask(page, cb));
	}

	public static void ergodicPagesAsync(ContainerNode page, Callback<Layer> cb) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new ErgodicPageTask(page, cb));
	}

	public static synchronized void open(String path) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		// The file is reopened only for a different path, so opening the same book again keeps the
		// current reader.
		if (reader == null || !path.equals(reader.getPath())) {
			reader = LittleEndianFileReader.open(path);
		}
	}

	public static void close() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

		if (reader != null) {
			try {
				reader.close();
				reader = null;
			} catch (IOException e) {
			}
		}
	}
	
	private static ExecutorService executor;
	
	static LittleEndianFileReader reader;
}
