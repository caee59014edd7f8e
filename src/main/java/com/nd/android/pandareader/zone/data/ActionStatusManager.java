package com.nd.android.pandareader.zone.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the last community action (readuserdo) on a book of a resource type: 1 when the
 * server reported a new status, 0 when not.
 */
public final class ActionStatusManager {
	private static final ActionStatusManager instance = new ActionStatusManager();

	private final Map<String, Integer> statuses = new HashMap<String, Integer>();

	public static ActionStatusManager getInstance() {
		return instance;
	}

	public synchronized void updateStatus(String bookId, int resType, int status) {
		statuses.put(bookId + "_" + resType, Integer.valueOf(status));
	}
}
