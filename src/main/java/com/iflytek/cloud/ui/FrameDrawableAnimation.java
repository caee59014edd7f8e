/*
 * Cycles through an array of drawables and draws the current one centred in a target rectangle.
 * The bounds are worked out once from the first frame's intrinsic size, centred on the origin, and
 * shared by every frame. Each start call moves to the next frame and wraps around at the end.
 * recycle resets only the index, so the frame being drawn stays the same until the next start.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameDrawableAnimation implements FrameAnimation
{

      protected void finalize()
        throws Throwable
      {
        frames = null;
        currentFrame = null;
        bounds = null;
        super.finalize();
      }

    private Drawable frames[];
      private int frameIndex;
      private int duration;
      private Drawable currentFrame;
      private Rect bounds;

	  public FrameDrawableAnimation(Drawable [] drawables, int interval)
	  {
	    frameIndex = 0;
	    duration = 0;
	    // An empty array passes this check but then throws on the index below.
	    if (null == drawables)
	      throw new IllegalArgumentException("Arguments must be not null");
	    frames = drawables;
	    Drawable firstFrame= drawables [0];
	    frameIndex = 0;
	    currentFrame = drawables[0];
	    duration = interval;
	    // A 40x30 first frame gives Rect(-20,-15,20,15); odd sizes truncate, so a width of 41
	    // still spans -20..20.
	    bounds = new Rect(-firstFrame.getIntrinsicWidth() / 2, -firstFrame.getIntrinsicHeight() / 2, firstFrame.getIntrinsicWidth() / 2, firstFrame.getIntrinsicHeight() / 2);
	    currentFrame.setBounds(bounds);
	  }

	  public void recycle()
	  {
	    frameIndex = 0;
	  }

	  public void draw(Canvas canvas, Rect rect)
	  {
	    canvas.save();
	    // Moving the origin to the rect's middle (a 100x80 rect gives 50,40) centres the
	    // origin-centred bounds.
	    canvas.translate(rect.width() / 2, rect.height() / 2);
	    // Every frame, the first included, has its bounds set before it is drawn.
	    currentFrame.draw(canvas);
	    canvas.restore();
	  }

	  public int getOpacity()
	  {
	    // Returns the interval passed to the constructor.
	    return duration;
	  }

	  public void start()
	  {
	    // With three frames, index 2 wraps to 0.
	    frameIndex = (frameIndex + 1) % frames.length;
	    currentFrame = frames[frameIndex];
	    currentFrame.setBounds(bounds);
	  }

	  public void stop()
	  {
	  }
 
}
