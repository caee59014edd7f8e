/*
 * List of Chapter entries that BaseBook holds and returns from getChapters; clear empties it
 * through ArrayList.clear.
 */
package com.nd.android.pandareaderlib.parser.book;

import java.util.ArrayList;

public final class ChapterList extends ArrayList<Chapter>
{

	@Override
	public final void clear()
	{
		for (int i = 0; i < size(); i++)
		{
			Chapter tmp = get(i);
			tmp = null;
		}
		super.clear();
	}
}
