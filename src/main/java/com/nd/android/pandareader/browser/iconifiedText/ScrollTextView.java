package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws a single line of text; while the text is scrolling a second
 * copy is drawn behind the first one.
 * Reads the textSize and textColor attributes. Strings are left-aligned.
 */
public class ScrollTextView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean overflows = false;  // Does text extend beyond the edges of this View?
    float textWidth = 0;                // Number of pixels long the text spans.

    private String text = "";           // The text to be scrolled
    private int textSize = 15;        // Font size of text in pixels
    float startOffset = 0;               // X-coord of where scrolling text begins
    private int textColor = Color.WHITE;
    private float viewWidth = 0;    // 当前显示文本控件在ListView中的显示区域
    
    float scrollOffset = startOffset;    // Number of pixels that the text has scrolled. 
    private float baselineY = textSize; // Y-coord along which text scrolls.

    boolean wrapped = false;            // Does initial text-length make the text wrap around?
    /**
     * Gap is five times the text size, e.g. 15px text gives 75px between the end of one copy and
     * the start of the next; setTextSize recomputes it.
     */
    float loopGap = textSize * 5;         // gap between loops of the text (as it scrolls) 间隔
    
    private boolean keepScrolling = true; // 不停滚动
    
    
    public ScrollTextView(Context aContext) {
        super(aContext);
    }

    /**
     * Attributes are read as plain ints from the android namespace, with 18 and white as defaults;
     * a null AttributeSet throws here.
     */
    public ScrollTextView(Context aContext, AttributeSet aAttributeSet) {
        super(aContext, aAttributeSet);

        textSize = aAttributeSet.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android", "textSize", 18);
        textColor = aAttributeSet.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "textColor", Color.WHITE);
        loopGap = textSize * 5;
    }

	/**
	 * These handlers only move the offset when messages are sent to them; nothing in this class
	 * sends any.
	 */
	private Handler fastHandler = new FastScrollHandler(this);
	private Handler slowHandler = new SlowScrollHandler(this);
    
    public void setText(String newText){
    	// A null argument throws NullPointerException; onDraw's null check therefore never sees
    	// null from here.
    	text = newText.trim();
    }
    
    public void setTextSize(int size){
    	textSize = size;
    	loopGap = textSize * 5;
    }

    public void setIsKeep(boolean keep){
    	keepScrolling = keep;
    }
    
    public void setColor(int color){
    	textColor = color;
    }
    
    @Override
    protected void onDraw(Canvas aCanvas) {
        if (text != null) {
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            textWidth = paint.measureText(text);   

            // overflows is only ever set true here, never cleared when shorter text is set later.
            if (textWidth > viewWidth) {
                overflows = true;
            }
            
            // Baseline sits 2px below the text size, e.g. 17px for size 15, so the glyphs fit in
            // the height measured in onMeasure.
            baselineY = textSize + 2;

            // Unwrapped scrolling text is pinned to startOffset; otherwise a second copy is drawn
            // one text width plus loopGap to the right so the loop looks seamless.
            if ((wrapped == false) && keepScrolling) {
                scrollOffset = startOffset;
                aCanvas.drawText(text, scrollOffset, baselineY, paint);
            }
            else {
                aCanvas.drawText(text, scrollOffset, baselineY, paint);
                aCanvas.drawText(text, scrollOffset + loopGap + textWidth, baselineY, paint);
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Uses the measured width rather than w; both come from the same layout pass.
    	viewWidth = this.getMeasuredWidth();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode  = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize  = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    	int measuredWidth  = widthSpecSize;
    	int measuredHeight = heightSpecSize;
        
        if (widthSpecMode != MeasureSpec.EXACTLY) {
        	// textSize is applied to paint before measuring, so the width matches what onDraw draws.
        	paint.setTextSize(textSize);
        	measuredWidth = (int) paint.measureText(text) + this.getPaddingLeft() + this.getPaddingRight();
	
	        if (widthSpecMode == MeasureSpec.AT_MOST)   // wrap_content
	            measuredWidth = Math.min(measuredWidth, widthSpecSize); 
        }
        
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            // Height is one and a half text sizes plus padding, e.g. 15 + 7 = 22px for size 15.
            measuredHeight = textSize + textSize / 2 + this.getPaddingTop() + this.getPaddingBottom();	
        	
            if (heightSpecMode == MeasureSpec.AT_MOST) 
                measuredHeight = Math.min(measuredHeight, heightSpecSize);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
