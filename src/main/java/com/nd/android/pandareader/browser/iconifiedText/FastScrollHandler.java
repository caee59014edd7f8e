package com.nd.android.pandareader.browser.iconifiedText;

import android.os.Handler;
import android.os.Message;

final class FastScrollHandler extends Handler {

	final ScrollTextView owner;
	
	FastScrollHandler(ScrollTextView _this) {
		super();
		this.owner = _this;
	}
	
	/** Moves scrolling text by a small number of pixels. */
	@Override
	public final void handleMessage(Message msg) { 
		// Move the baseline of scrolling text: against normal reading direction, 
		// i.e. to the left.
		this.owner.scrollOffset -= 3;
		
		// Resets once the first copy has moved a full text width plus loopGap, less 5px, left of
		// startOffset, and clears wrapped so onDraw pins the text back to the start.
		if (this.owner.startOffset - this.owner.scrollOffset - this.owner.loopGap 
				>= this.owner.textWidth - 5) {
			this.owner.wrapped = false;
			this.owner.scrollOffset = this.owner.startOffset;     
		}
	    
		this.owner.invalidate();  // Forces onDraw() to execute again.         
	} 
}
