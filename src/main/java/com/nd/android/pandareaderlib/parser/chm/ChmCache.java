package com.nd.android.pandareaderlib.parser.chm;

import java.util.HashMap;
import java.util.Map;

/**
 * The CHM files open at the moment, by path; cleared when the reader closes.
 */
public final class ChmCache {

	private static final Map<String, ChmFile> files = new HashMap<String, ChmFile>();

	static synchronized ChmFile get(String path) {
		return files.get(path);
	}

	static synchronized void put(String path, ChmFile file) {
		files.put(path, file);
	}

	public static synchronized void clear() {
		for (ChmFile file : files.values()) {
			file.close();
		}
		files.clear();
	}
}
