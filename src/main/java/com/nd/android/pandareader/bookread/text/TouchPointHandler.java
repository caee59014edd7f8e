/*
 * Moves the auto-scroll control toward a touch. When the activity has an autoScroller, the raw
 * screen coordinates of a MotionEvent in obj are passed to updateLayout.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class TouchPointHandler extends Handler{
    final TextViewerActivity activity;
    
    TouchPointHandler(TextViewerActivity activity){
        super();
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (this.activity.autoScroller != null) {
            // If obj is not a MotionEvent, updateLayout still runs, with null.
            PointF point = null;
            if ((msg.obj != null) && (msg.obj instanceof MotionEvent)) {
                MotionEvent event = (MotionEvent)msg.obj;
                point = new PointF(event.getRawX(), event.getRawY());
            }
            
            this.activity.autoScroller.updateLayout(point);
        }
    }

}
