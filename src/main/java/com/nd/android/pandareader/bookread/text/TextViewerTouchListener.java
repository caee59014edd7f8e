/*
 * Forwards only ACTION_DOWN touches, and only when the page view allows touches. Each one goes to
 * adjustScrollHandler as message 0 with a copy of the event and is consumed; every other touch is
 * passed on unhandled.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;

final class TextViewerTouchListener implements View.OnTouchListener{
    final TextViewerActivity activity;
    
    TextViewerTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 0xFF drops the pointer index bits, so 0 means ACTION_DOWN.
        if ((event.getAction() & 0xFF) == 0
                && this.activity.textDraw != null
                && this.activity.textDraw.isTouchAllowed()) {
        	// A copy of the event object is passed on and read later by TouchPointHandler.
        	this.activity.adjustScrollHandler.sendMessage(
            		this.activity.adjustScrollHandler.obtainMessage(0, MotionEvent.obtain(event)));
            return true;
        }
        return false;
    }

}
