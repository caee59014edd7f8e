/*
 * Holds one page's byte offset and length in the book file, tied to the book that created it;
 * extractCover seeks and copies using these values.
 */
package com.nd.android.pandareaderlib.parser.book;

final class PageInfo
{
	final BaseBook owner;
	private int offset;
	private int length;

	PageInfo(BaseBook owner)
	{
		this.owner = owner;
	}

	public final int getOffset()
	{
		return offset;
	}

	public final int getLength()
	{
		return length;
	}

	public final void setOffset(int value)
	{
		offset = value;
	}

	public final void setLength(int value)
	{
		length = value;
	}

}
