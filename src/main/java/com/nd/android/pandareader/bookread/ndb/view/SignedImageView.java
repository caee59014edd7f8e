/*
 * A frame that inflates the signed_image_view layout into itself and shows a caller-supplied
 * drawable in the layout's first child, which is taken to be an ImageView.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.wscc.R;

public class SignedImageView extends FrameLayout
{
	private ImageView image;
	
	public SignedImageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	public SignedImageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public SignedImageView(final Context context)
	{
		super(context);
		initViews();
	}
	
	private void initViews()
	{
		ViewGroup view = (ViewGroup)LayoutInflater.from(
				getContext()).inflate(R.layout.signed_image_view, null);
		// The cast assumes child 0 of the inflated root is an ImageView; a different layout fails
		// here with a ClassCastException.
		image = (ImageView)view.getChildAt(0);
		addView(view);
	}
	
	public void setDrawable(Drawable drawable)
	{
		image.setImageDrawable(drawable);
	}
}
