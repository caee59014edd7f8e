/*
 * Pairs a type code with the keywords a task produced. Going by the tasks that create it, 0 is
 * LocalSearchTask, 1 is FilterTask, 4 is HotWordTask, 5 is PageTask and 6 is SuggestTask.
 */
package com.nd.android.pandareader.zone.thirdpart;

public final class SearchResult {
	
	private int type;
	
	private String[] keywords;
	
	public SearchResult(int type, String[] keywords) {
		this.type = type;
		this.keywords = keywords;
	}
	
	public final int getType() {
		return type;
	}
	
	public final String[] getKeywords() {
		return keywords;
	}

}
