/*
 * Holds the search history and local search databases and hands itself, with a listener, to the
 * tasks it creates; constructing one creates both tables.
 */
package com.nd.android.pandareader.zone.thirdpart;

public final class SearchDataSource {

	SearchHistoryDb historyDb = new SearchHistoryDb();
	SearchLocalDb localDb = new SearchLocalDb();

	public final HotWordTask createHistoryTask(OnResultListener listener) {
		return new HotWordTask(this, listener);
	}

	public final LocalSearchTask createLocalTask(OnResultListener listener) {
		return new LocalSearchTask(this, listener);
	}
}
