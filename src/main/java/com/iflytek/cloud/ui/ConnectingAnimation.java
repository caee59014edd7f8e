/*
 * Draws a "connecting" animation: a frame drawable moves to the right along a jagged line that it
 * leaves behind. start() advances the position by one random step and extends the trail, while
 * draw() renders the trail and the frame and restarts them at the left once the position has
 * crossed 40% of the width. recycle() clears the trail and sends the position back to the origin.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class ConnectingAnimation implements FrameAnimation {
    private Path trail;
    private Point position;
    private Paint paint;
    private Drawable frame;
    /**
     * Starts at the frame's intrinsic size and is moved in draw so that its bottom-left corner
     * sits on the current position.
     */
    private Rect frameBounds;
    private Random random;

    public ConnectingAnimation(Drawable frame) {
        if(frame != null) {
            this.frame = frame;
            this.frameBounds = new Rect(0, 0, this.frame.getIntrinsicWidth(), this.frame.getIntrinsicHeight());
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            // Stroke settings for the trail; the corner effect rounds the joints between the
            // random segments.
            this.paint.setColor(ResourceHelper.getInstance().getColor("connectingframestylepencolor"));
            this.paint.setStrokeWidth(4.0F);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setPathEffect(new CornerPathEffect(10.0F));
            this.trail = new Path();
            this.trail.moveTo(0.0F, 0.0F);
            this.position = new Point(0, 0);
            this.random = new Random();
        } else {
            throw new IllegalArgumentException("Arguments must be not null");
        }
    }

    @Override
    public void recycle() {
        this.trail.reset();
        this.trail.moveTo(0.0F, 0.0F);
        this.position = new Point(0, 0);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // Centres the drawing within 60% of the width; for bounds of 500x100 and a 40x40 frame,
        // scaledWidth is 300, left is (300-40)/2=130 and top is (100-20+40)/2=60.
        int scaledWidth = (int)((float)bounds.width() * 0.6F);
        int top = (bounds.height() - 20 + this.frameBounds.height()) / 2;
        int left = (scaledWidth - this.frameBounds.width()) / 2;
        this.frameBounds.offset(this.position.x - this.frameBounds.left, this.position.y - this.frameBounds.bottom);
        this.frame.setBounds(this.frameBounds);
        canvas.save();
        canvas.translate((float)left, (float)top);
        canvas.drawPath(this.trail, this.paint);
        this.frame.draw(canvas);
        canvas.restore();
        // Restart the trail once it has crossed 40% of the width
        if((float)this.position.x >= (float)bounds.width() * 0.4F) {
            this.position.x = 0;
            this.trail.reset();
            this.trail.moveTo(0.0F, 0.0F);
        }

    }

    @Override
    public int getOpacity() {
        return 100;
    }

    @Override
    public void start() {
        // Each step moves 5 to 7 pixels to the right and picks a new height from 0 to 19.
        this.position.x += 5 + this.random.nextInt(3);
        this.position.y = this.random.nextInt(20);
        this.trail.lineTo((float)this.position.x, (float)this.position.y);
    }

    @Override
    public void stop() {
    }

    @Override
    protected void finalize() throws Throwable {
        this.paint = null;
        this.trail = null;
        this.position = null;
        this.frame = null;
        this.frameBounds = null;
        this.random = null;
        super.finalize();
    }
}
