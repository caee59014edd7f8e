package com.nd.android.pandareader.browser.iconifiedText;

import android.os.Handler;
import android.os.Message;

final class SlowScrollHandler extends Handler {

	final ScrollTextView owner;
	
	SlowScrollHandler(ScrollTextView _this) {
		super();
		this.owner = _this;
	}
	
	/** Moves scrolling text by a small number of pixels. */
	@Override
	public final void handleMessage(Message msg) { 
		// Move the baseline of scrolling text: against normal reading direction, 
		// i.e. to the left.
		this.owner.scrollOffset -= 1;
	    
	    // Same reset point as FastScrollHandler, but wrapped is left unchanged here.
	    if (this.owner.startOffset - this.owner.scrollOffset - this.owner.loopGap 
	        >= this.owner.textWidth - 5) 
	    {
	        this.owner.scrollOffset = this.owner.startOffset;
	    }
	    
	    // Only requests a redraw; scheduling the next step is left to whoever sends messages.
	    this.owner.invalidate();  // Forces onDraw() to execute again.    	
	}
}
