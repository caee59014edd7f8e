/*
 * Shows one frame chosen from a fixed set of drawables, centred on whatever bounds it is drawn
 * into. selectFrame picks the frame and gives it bounds centred on the origin, and draw translates
 * to the middle of the target bounds before drawing it. start, stop and recycle do nothing, so
 * frames change only through selectFrame.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameAnimator implements FrameAnimation
{
	private Drawable[] frames;
	private Drawable currentFrame;

	private Rect bounds;

	public FrameAnimator(Drawable[] frames)
	{
		if (frames != null && frames.length > 0)
		{
			this.frames = frames;

			// Bounds centred on the origin, sized from the first frame
			Drawable frame = this.frames[0];
			// For a 64x48 first frame this gives (-32,-24,32,24), and every frame later gets these
			// same bounds.
			bounds = new Rect(-(frame.getIntrinsicWidth() / 2),
					-(frame.getIntrinsicHeight() / 2), frame
							.getIntrinsicWidth() / 2, frame
							.getIntrinsicHeight() / 2);

			selectFrame(0);
		}
		else
		{
			throw new IllegalArgumentException("Arguments must be not null");
		}
	}

	@Override
	public void recycle()
	{

	}

	public void selectFrame(int index)
	{
		// Out-of-range indices are clamped, so with 3 frames an index of 5 selects frame 2 and -1
		// selects frame 0.
		if (index < 0)
			index = 0;
		else if (index > frames.length - 1)
			index = frames.length - 1;

		currentFrame = frames[index];
		currentFrame.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas, Rect bounds)
	{
		canvas.save();
		canvas.translate(bounds.width() / 2, bounds.height() / 2);
		currentFrame.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getOpacity()
	{
		return -1;
	}

	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{

	}

	@Override
	protected void finalize() throws Throwable
	{
		frames = null;
		currentFrame = null;
		bounds = null;
		super.finalize();
	}
}
