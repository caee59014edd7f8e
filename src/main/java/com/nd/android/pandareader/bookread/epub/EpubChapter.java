/*
 * One table-of-contents entry of an EPUB book: its name, chapter file path and nesting depth, plus
 * expanded and visible flags used when listing it.
 */
package com.nd.android.pandareader.bookread.epub;

//=============================================================================
// EPUB书籍的章节
//=============================================================================
public final class EpubChapter
{
	private String name;
	private String path; // 章节文件的路径
	private int depth = 0 ;// 子目录层次
	private int level;
	private boolean expanded = false;
	private boolean visible = false;

	EpubChapter()
	{
	}

	public final void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String str)
	{
		this.name = str;
	}

	public final String getPath()
	{
		return path;
	}

	public final void setPath(String str)
	{
		// Drops a "#" fragment only when it follows the last dot: "ch1.html#s2" becomes
		// "ch1.html", while "ch1#s2" is kept whole. A null path throws.
		int i = 0;
		i = str.lastIndexOf('.');
		if (i != -1)
		{
			i = str.indexOf("#", i);
			if (i != -1)
				this.path = str.substring(0, i);
			else
				this.path = str;
		}
		else
		{
			this.path = str;
		}

	}

	public final int getDepth()
	{
		return depth;
	}

	public final void setDepth(int tocLevel)
	{
		this.depth = tocLevel;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

}
