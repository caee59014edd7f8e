/*
 * Mutable pair of an integer mode and an enabled flag that starts as true.
 */
package com.nd.android.pandareader.zone.novelzone;

public final class ChapterState
{
	public boolean enabled = true;
	public int mode;

	public ChapterState(int mode){
		this.mode = mode;}
}
