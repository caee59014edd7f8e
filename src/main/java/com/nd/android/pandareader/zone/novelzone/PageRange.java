/*
 * Mutable start and end pair, marked active when it is constructed.
 */
package com.nd.android.pandareader.zone.novelzone;

public final class PageRange
{
	public int start;
	public int end;
	public boolean active;
	
	public PageRange(int start,int end)
    {
		this.start = start;
		this.end = end;
		this.active = true;
	}
}
