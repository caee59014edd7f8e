/*
 * Pairs a ChapterState with a boolean flag, both public and mutable.
 */
package com.nd.android.pandareader.zone.novelzone;

public final class StateHolder
{
	public ChapterState state;
	public boolean flag;
	
	public StateHolder(ChapterState chapterState, boolean state) {
		this.state = chapterState;
		this.flag = state;
	}
}
