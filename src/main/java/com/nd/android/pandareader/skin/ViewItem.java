/*
 * Holds an immutable ID, visibility and mask triple, set once by the constructor and read through
 * public final fields.
 */
package com.nd.android.pandareader.skin;

/**
 * ViewConfig的一行：{控件ID, 可见性, 掩码}
 */
public class ViewItem
{
	public final int id;

	public final int visibility;

	public final int mask;

	public ViewItem(int id, int visibility, int mask)
	{
		this.id = id;
		this.visibility = visibility;
		this.mask = mask;
	}
}
