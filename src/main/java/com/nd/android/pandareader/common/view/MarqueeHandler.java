package com.nd.android.pandareader.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * Class implementing the scrolling mechanism for {@link MarqueeTextView}.
 */
final class MarqueeHandler extends Handler {
	/** Constructs a new message handler for the marquee text view. */
	MarqueeHandler(MarqueeTextView m) {
		super();
		marquee = m;
	}

	@Override
	public final void handleMessage(Message message) {
        // Each tick starts the marquee running, reinitializes the paint and text, clamps the scroll
        // to the start offset, and reschedules itself only when repeatToWindow is set or arg1 is 1.
        if (message.what == MSG_TICKER) {
        	marquee.running = true;
        	marquee.initPaint();
    		marquee.getTruncatedText();
    		marquee.scrollX = marquee.isBeforeStart() ? marquee.getStartOffset() : marquee.scrollX;

    		if (marquee.repeatToWindow || message.arg1 == 1)
    			marquee.scheduleScroll();
    		marquee.invalidate();
        } else if (message.what == MSG_RESET) {
        	marquee.reset();
        } else {
        	super.handleMessage(message);
        }
	}

	private static final int MSG_TICKER = 1010;
	private static final int MSG_RESET = 1020;
	final MarqueeTextView marquee;
}
