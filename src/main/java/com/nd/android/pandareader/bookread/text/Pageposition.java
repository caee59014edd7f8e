/*
 * Mutable holder for a page's index, offset and actual offset. Only actualOffset can be read back,
 * and toString prints all three values.
 */
package com.nd.android.pandareader.bookread.text;

public final class Pageposition
{
	private long actualOffset;
	private int index;
	private long offset;
	
	public final void setOffset(long offset1)
	{
		this.offset = offset1;
	}
	
	public final void setIndex(int index1)
	{
		this.index =index1;
	}
	
	public final long getActualOffset()
	{
		return this.actualOffset;
	}
	
	public final void setActualOffset(long actualOffset1)
	{
		this.actualOffset = actualOffset1;
	}
	
	@Override
	public final String toString()
	{
		return "index: " + index + ", offset: " + offset +", actualOffset: " + actualOffset;
	}
}
