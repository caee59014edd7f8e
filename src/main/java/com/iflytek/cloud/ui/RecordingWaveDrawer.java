/*
 * Draws a recording wave from three layers that share one zigzag path and one paint. start() moves
 * each layer on and eases smoothedLevel towards the latest level, and draw() lets each layer
 * stroke the path at its own speed, scale and colour. WaveLayer reads wavePath, paint and
 * smoothedLevel directly.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class RecordingWaveDrawer implements FrameAnimation {
    static Path wavePath;
    Paint paint;
    float smoothedLevel;
    private WaveLayer[] layers;
    private int level;
    private int[] colors;
    private static final int[] speeds;
    private static final float[] scales;

    static {
        speeds = new int[]{6, 4, 9};
        scales = new float[]{0.33333334F, 0.6666667F, 0.75F};
    }

    public RecordingWaveDrawer() {
        // The shared wave shape is rebuilt for every new drawer
        wavePath = new Path();
        wavePath.moveTo(0.0F, 0.0F);

        for(int point = 0; point < 50; ++point) {
            // The points run x = 36 per step and y = 0, 24, 0, -24, so the shape repeats every 4
            // points (144 units); WaveLayer wraps its offset on this period.
            wavePath.lineTo((int)((double)(point * 36) * 1.0), (int)(Math.sin((double)point * 3.141592653589793D / 2.0D) * 24.0D));
        }

        this.level = 1;
        this.smoothedLevel = (float)this.level;
        this.layers = new WaveLayer[3];
        // Needs at least three colours, because one is read for each of the three layers.
        this.colors = ResourceHelper.getInstance().getWaveColors("recordingdrawercolor");

        for(int index = 0; index < this.layers.length; ++index) {
            // Layer i takes speed i and scale i from the static tables, giving three bands that
            // move at 6, 4 and 9 per step.
            WaveLayer layer = new WaveLayer(this, speeds[index], scales[index], this.colors[index]);
            this.layers[index] = layer;
        }

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setPathEffect(new CornerPathEffect(15.0F));
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void recycle() {
    }

    public void setLevel(int level) {
        // Zero or negative levels become 1, so the wave never flattens completely.
        this.level = level <= 0?1:level;
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        for(int index = 0; index < this.layers.length; ++index) {
            this.layers[index].draw(canvas, bounds);
        }

    }

    @Override
    public int getOpacity() {
        return 100;
    }

    @Override
    public void start() {
        for(int index = 0; index < this.layers.length; ++index) {
            this.layers[index].advance();
        }

        // Ease the displayed level towards the current one
        this.smoothedLevel = (this.smoothedLevel * 3.0F + (float)this.level) / 4.0F;
    }

    @Override
    public void stop() {
    }

    @Override
    protected void finalize() throws Throwable {
        this.paint = null;
        this.layers = null;
        super.finalize();
    }
}
