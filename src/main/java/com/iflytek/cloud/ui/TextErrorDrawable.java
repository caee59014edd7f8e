/*
 * Draws an icon with an error message beside it, centred in the given bounds, as a FrameAnimation
 * whose start, stop and recycle do nothing. The message set through setText is split on newlines,
 * and each line is wrapped with Paint.breakText to at most 65% of the bounds width. The widest
 * wrapped run decides where the icon sits, so that icon, gap and text are centred together.
 * Nothing is drawn while the text is null or empty.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

public class TextErrorDrawable implements FrameAnimation {
	
	private Paint paint;
	private String text;
	private Drawable icon;
	
	/**
	 * Rejects a null icon because draw always measures and draws it.
	 */
	public TextErrorDrawable(Drawable icon) {
		if (null == icon) {
			throw new IllegalArgumentException("Arguments must be not null");
		}
		
		this.icon = icon;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void recycle() {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
	
    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        
        ArrayList<Integer> mw = new ArrayList<Integer>();
        float maxWidth = bounds.width() * 0.65f;
        float[] outMeasureWidth = new float[1];
        float measureWidth = 0;
        
        String[] lines = text.split("\n");
        for(String line : lines){
            int hasLen = 0;
            int rootlen = line.length();
            
            // Runs at least once, so an empty line, as in "a\n\nb", still records a zero-length
            // run and takes up a row of height.
            do{
                int phasic = paint.breakText(line, hasLen, rootlen, true, maxWidth, outMeasureWidth); 
                // Forces progress of one character when breakText fits none, so the loop cannot
                // spin forever on a glyph wider than maxWidth.
                if (phasic == 0 && hasLen < rootlen) {
                    phasic = 1;
                }
                mw.add(phasic);
                measureWidth = (measureWidth < outMeasureWidth[0]) ? outMeasureWidth[0] : measureWidth;
                
                hasLen += phasic;
            }while (hasLen < rootlen);
        }
        
        int iconWidth = icon.getIntrinsicWidth();
        int iconHeight = icon.getIntrinsicHeight();
        
        int ow = 10;
        // Block width is the widest run plus the icon plus a 10-pixel gap; for example, bounds 400
        // wide, text 200 and icon 40 give width 250, with the icon's left edge at 75.
        int width = (int)measureWidth + iconWidth + 10;
        icon.setBounds((bounds.width() - width)/2, (bounds.height() - iconHeight)/2, (bounds.width() - width)/2 + iconWidth, (bounds.height()+iconHeight)/2);
        icon.draw(canvas);
        
        paint.setColor(ResourceHelper.getInstance().getColor("fontcolorerror"));
        int lineNum = mw.size();
        float vspace = paint.getTextSize();
        float hspace = (bounds.width() - width)/2 + iconWidth + ow;
        // Centres lineNum rows, each one text size tall; subtracting the ascent, which is
        // negative, moves from the top of a row down to its baseline.
        float vtop = (bounds.height() - (lineNum * vspace))/2 - paint.ascent();
        int len = 0;
        
        // Run lengths in mw were counted on the newline-split lines, so removing the newlines lets
        // the running offset len address the same characters in one string.
        String flatText = text.replaceAll("\n", "");
        for (int i=0 ; i < lineNum ; i++) {
            int s = mw.get(i);
            canvas.drawText(flatText, len, len + s, hspace, vtop, paint);
            
            len += s;
            vtop += vspace;
        }
	}

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
	
	 @Override
	 protected void finalize() throws Throwable {  
		 paint = null;
		 icon = null;
		 text = null;
		 super.finalize();  
	 }  
}
