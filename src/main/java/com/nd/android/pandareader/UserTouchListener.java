/*
 * Hides the bookmark panel when a finger first touches the view. It then returns false, so the
 * view still receives and handles the rest of the gesture.
 */
package com.nd.android.pandareader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 检测屏幕的触屏状态的监听器.
 */
final class UserTouchListener implements View.OnTouchListener {
    
    final BaseBrowserActivity activity;

    UserTouchListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            activity.hideBookmark();
        }
        
        return false;
	}
}
