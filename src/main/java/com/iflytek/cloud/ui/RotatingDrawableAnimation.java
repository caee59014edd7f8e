/*
 * Draws one drawable centred in a target rect and rotated by a step count. Each start call adds
 * one step, each step is 30 degrees, and recycle returns to zero.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RotatingDrawableAnimation implements FrameAnimation
{

	  protected void finalize()
        throws Throwable
      {
        drawable = null;
        bounds = null;
        super.finalize();
      }

    private Drawable drawable;
	  private int angle;
	  private Rect bounds;

	  public RotatingDrawableAnimation(Drawable drawable1)
	  {
	    angle = 0;
	    if (null == drawable1)
	      throw new IllegalArgumentException("Arguments must be not null");
	    drawable = drawable1;
	    // For a 48x48 drawable this gives Rect(-24,-24,24,24), centred on the origin that draw
	    // moves to the rect's middle.
	    bounds = new Rect(-drawable1.getIntrinsicWidth() / 2, -drawable1.getIntrinsicHeight() / 2, drawable1.getIntrinsicWidth() / 2, drawable1.getIntrinsicHeight() / 2);
	  }

	  public void recycle()
	  {
	    angle = 0;
	  }

	  public void draw(Canvas canvas, Rect rect)
	  {
	    canvas.save();
	    canvas.translate(rect.width() / 2, rect.height() / 2);
	    // Twelve steps make a full turn: step 13 gives 390 % 360 = 30 degrees.
	    canvas.rotate(angle * 30 % 360);
	    drawable.setBounds(bounds);
	    drawable.draw(canvas);
	    canvas.restore();
	  }

	  public int getOpacity()
	  {
	    // A fixed 100, whatever the drawable.
	    return 100;
	  }

	  public void start()
	  {
	    angle = angle + 1;
	  }

	  public void stop()
	  {
	  }

}
