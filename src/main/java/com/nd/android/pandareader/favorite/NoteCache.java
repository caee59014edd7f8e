/*
 * Single shared cache mapping file names to PageMark entries read from FavoriteDatabase; load
 * fills it, getProgress and getSavedPosition return a mark's time, and reset empties it. The map
 * stays null until the first load, so both getters need load to have run first.
 */
package com.nd.android.pandareader.favorite;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.HashMap;

/**
 * 笔记缓存
 */
public final class NoteCache {

	// 单例模式
	private static NoteCache instance = null;

	/**
	 * Set from loadHistoryMap's result during load and cleared by reset.
	 */
	private boolean loaded;
	private HashMap<String, PageMark> entries = null;

	private NoteCache() {
	}

	public static NoteCache getInstance() {
		if (instance == null) {
			instance = new NoteCache();
		}
		return instance;
	}

	public final long getProgress(String filename) {
		long result = 0;
		if (TextUtils.isEmpty(filename)) {
			return result;
		}

		// Example: an empty name returns 0, a name with no entry returns -1, and a found name
		// returns its mark's time.
		result = -1; // 没有改进度记录就返回无效值
		PageMark mark = entries.get(filename);
		if (mark != null) {
			result = mark.time;
		}

		return result;
	}
	
	public final long getSavedPosition(String filename) {
		long result = 0;
		if (TextUtils.isEmpty(filename)) {
			return result;
		}

		result = -1; // 没有改进度记录就返回无效值
		PageMark mark = entries.get(filename);
		if (mark != null) {
			result = mark.time;
		}

		return result;
	}

	public final void load() {
		if (entries == null) {
			entries = new HashMap<String, PageMark>();
		}
		// Clearing the reused map drops entries from an earlier load before the database refills
		// it.
		entries.clear();

		FavoriteDatabase logsDb = null;
		try {
			logsDb = new FavoriteDatabase();
			logsDb.openDatabase();
			this.loaded = logsDb.loadHistoryMap(this.entries);
		} catch (Exception ex) {
			Logger.debug(ex);
			// On failure the map is emptied so no partial load remains; loaded keeps its earlier
			// value.
			entries.clear();
		} finally {
			// The database is closed even when opening or loading throws.
			if (logsDb != null) {
				logsDb.close();
			}
		}
	}

	public final void reset() {
		if (entries != null) {
			entries.clear();
		}
		this.loaded = false;
	}

	public final boolean isLoaded() {
		return loaded;
	}
}
