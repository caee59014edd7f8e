package com.nd.android.pandareader.bookread.text.readfile;

/**
 * 当前页面状态
 */
public final class PageState
	{
	/**
	 * 索引
	 */
	private int index;
	/**
	 * 页面索引与页面总数
	 */
	private int pageIndex;
	private int pageCount;
	
	/**
	 * 设置索引
	 * @param index 信息
	 */
	public final void setIndex( int index )
		{
		// Stored without range checks; callers decide what it is relative to.
		this.index = index;
		}
	
	/**
	 * 获取索引
	 * @return 索引
	 */
	public final int getIndex()
		{
		return this.index;
		}
	
	/**
	 * 设置页面范围
	 * @param pageIndex 页面索引
	 * @param pageCount 页面总数
	 */
	public final void setPageRange( int pageIndex, int pageCount )
		{
		// Both values are stored as given and never checked against each other.
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
		}
	
	/**
	 * 获取页面索引
	 * @return 索引
	 */
	public final int getPageIndex()
		{
		return this.pageIndex;
		}
	
	/**
	 * 获取页面总数
	 * @return 总数
	 */
	public final int getPageCount()
		{
		return this.pageCount;
		}
	
	/**
	 * Id of the note whose icon this marks, and the icon's position on the page.
	 */
	private int id;
	private int x;
	private int y;

	public final void setId( int id )
		{
		this.id = id;
		}

	public final int getId()
		{
		return this.id;
		}

	public final void setPosition( int x, int y )
		{
		this.x = x;
		this.y = y;
		}

	public final int getX()
		{
		return this.x;
		}

	public final int getY()
		{
		return this.y;
		}
	}
