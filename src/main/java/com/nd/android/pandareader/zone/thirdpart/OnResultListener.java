/*
 * Receives a finished task's keywords, tagged with a type code that tells which task produced
 * them.
 */
package com.nd.android.pandareader.zone.thirdpart;

public interface OnResultListener {
	void onResult(SearchResult result);
}
