package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A row of dots in the middle of the box; one is highlighted and the highlight moves one dot on
 * every frame, wrapping at the end of the row.
 */
public class DotFrameAnimation implements FrameAnimation
{
	private static final int DOT_COUNT = 5;

	private static final int FRAME_INTERVAL = 300;

	private Drawable normalDot;
	private Drawable highlightDot;
	private int highlighted = 0;

	public DotFrameAnimation(Drawable normalDot, Drawable highlightDot)
	{
		if (normalDot == null || highlightDot == null)
			throw new IllegalArgumentException("Arguments must be not null");
		this.normalDot = normalDot;
		this.highlightDot = highlightDot;
	}

	@Override
	public void draw(Canvas canvas, Rect bounds)
	{
		int width = normalDot.getIntrinsicWidth();
		int height = normalDot.getIntrinsicHeight();
		int left = (bounds.width() - width * (2 * DOT_COUNT - 1)) / 2;
		int top = (bounds.height() - height) / 2;
		for (int i = 0; i < DOT_COUNT; i++)
		{
			Drawable dot = i == highlighted ? highlightDot : normalDot;
			dot.setBounds(left + 2 * i * width, top, left + (2 * i + 1) * width, top + height);
			dot.draw(canvas);
		}
	}

	@Override
	public void start()
	{
		highlighted = (highlighted + 1) % DOT_COUNT;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void recycle()
	{
		highlighted = 0;
	}

	@Override
	public int getOpacity()
	{
		return FRAME_INTERVAL;
	}
}
