/*
 * One band of the recording wave: it scrolls the shared wave path to the left by a growing offset
 * and scales it by its own factor and by the owner's smoothed level. advance() moves the offset on
 * and wraps it after one scaled period of the path, so the scroll loops without a jump.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

class WaveLayer {
    private int speed;
    private int offset;
    private int wrapWidth;
    private float scale;
    private int color;
    final RecordingWaveDrawer owner;

    public WaveLayer(RecordingWaveDrawer owner, int speed, float scale, int color) {
        this.owner = owner;
        this.speed = speed;
        this.scale = scale;
        this.color = color;
        this.offset = 0;
        // One period of the path is 4 points of 36 units, scaled; for a scale of 0.75 that is 108.
        this.wrapWidth = (int)(36.0 * this.scale * 4.0);
    }

    public void advance() {
        this.offset += this.speed;
        // With speed 9 and a wrap of 108, the offset runs 0, 9, ..., 99 and then returns to 0.
        if(this.offset >= this.wrapWidth) {
            this.offset = 0;
        }

    }

    public void draw(Canvas canvas, Rect bounds) {
        canvas.save();
        canvas.translate((float)(-this.offset), (float)(bounds.height() / 2));
        // Height is also multiplied by the smoothed level, so with a scale of 0.75 and a level of
        // 2 the peaks reach 24*0.75*2 = 36.
        canvas.scale(this.scale, this.scale * this.owner.smoothedLevel, 0.0F, 0.0F);
        this.owner.paint.setColor(this.color);
        canvas.drawPath(RecordingWaveDrawer.wavePath, this.owner.paint);
        canvas.restore();
    }
}
