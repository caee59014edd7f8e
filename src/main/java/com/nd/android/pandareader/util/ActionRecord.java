/*
 * Entry for one key and action id, holding when the action was last allowed and how long repeats
 * stay blocked.
 */
package com.nd.android.pandareader.util;

final class ActionRecord {

	final ViewActionRepeatController owner;
	public long timestamp = 0L;
	public Object key;
	public int actionId;
	public int interval;

	public ActionRecord(ViewActionRepeatController owner, Object key, int actionId, int interval) {
		this.owner = owner;
		this.key = key;
		this.actionId = actionId;
		this.interval = interval;
		this.timestamp = System.currentTimeMillis();
	}

	public final boolean isExpired() {
		// A null key always counts as expired; otherwise expired after more than interval ms, e.g.
		// 600 ms elapsed against 500.
		return (key == null) || System.currentTimeMillis() - timestamp > interval;
	}

}
