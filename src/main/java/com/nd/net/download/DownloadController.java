package com.nd.net.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts and stops the file downloads of the download service on a {@link DownloadEngine}: each
 * download gets an id, by which the engine reports it and it can be stopped. A download continues
 * the part already saved at its path unless a start position of 0 was set for it.
 */
public final class DownloadController {
	private static final DownloadController instance = new DownloadController();
	/** Far above the ids of the other transfers of com.nd.download.AdvCache. */
	private static final AtomicInteger nextId = new AtomicInteger(1000000);
	private static final Map<Integer, DownloadEngine> running = new ConcurrentHashMap<Integer, DownloadEngine>();
	private static final Map<Integer, String> paths = new ConcurrentHashMap<Integer, String>();
	private static long startPosition = -1;
	private static boolean enabled;

	public static DownloadController getInstance() {
		return instance;
	}

	public static DownloadController resetState() {
		return instance;
	}

	public static DownloadController loadState() {
		return instance;
	}

	/**
	 * The service asks for no time limit (0); the transfers keep the connect and read limit of
	 * com.nd.download.AdvCache, under which a stalled server counts as a failure.
	 */
	public static void setTimeout(int milliseconds) {
	}

	/** While disabled no download starts. */
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/** 0: the next download starts from the first byte, dropping a saved part. */
	public static void setStartPosition(long position) {
		startPosition = position;
	}

	/**
	 * Downloads url to path on the engine and returns the download's id (-1 while disabled).
	 * With overwrite, or after setStartPosition(0), a part saved at path is dropped.
	 */
	public static int startDownload(String url, String path, boolean overwrite, HashMap<String, Object> headers,
			DownloadEngine engine, Context context) {
		boolean resume = !overwrite && startPosition != 0;
		startPosition = -1;
		if (!enabled) {
			return -1;
		}
		int id = nextId.getAndIncrement();
		running.put(id, engine);
		paths.put(id, path);
		engine.transfers.startDownload(context, url, headers, id, engine, path, resume);
		return id;
	}

	/** Stops download id; the engine ends it with onComplete. */
	public static void attachTask(int id, DownloadEngine engine) {
		stopSession(id, engine);
	}

	public static void stopSession(int id, DownloadEngine engine) {
		if (engine != null && running.remove(id) != null) {
			engine.stop(id);
		}
	}

	/** Forgets the running state of a download that has ended; its path stays known. */
	public static void releaseSession(int id) {
		DownloadEngine engine = running.remove(id);
		if (engine != null) {
			engine.stopped.remove(id);
		}
	}

	/** The path that download id saves to. */
	public static String getDownloadDir(int id) {
		return paths.get(id);
	}

	/** Stops every download still running. */
	public static void flush() {
		for (Map.Entry<Integer, DownloadEngine> download : running.entrySet()) {
			stopSession(download.getKey(), download.getValue());
		}
	}
}
