/*
 * A RelativeLayout that keeps the last data array and drawable it was given and passes them on:
 * the data to helper.bindValues and the drawable to imageView.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class UnfinishBookView extends RelativeLayout
{
	ChapterRowView helper;
	Drawable drawable;
	String[] data;
	ImageView imageView;
	
	public void setData(String[] data)
	{
		this.data = data;
		helper.bindValues(data);
	}

	public void setDrawable(Drawable drawable)
	{
		this.drawable = drawable;
		imageView.setImageDrawable(drawable);
	}

	protected UnfinishBookView()
	{
		super(null);
	}
}
