/*
 * Holds a chapter title; toString returns it, so a list of chapters shows their names.
 */
package com.nd.android.pandareaderlib.parser.book;

public final class Chapter
{

	private String title;
	private int depth;

	public Chapter()
	{
	}

	public Chapter(String title)
	{
		this.title = title;
		depth = 0;
	}

	@Override
	public final String toString()
	{
		return title;
	}

	public final String getTitle()
	{
		return title;
	}

}
