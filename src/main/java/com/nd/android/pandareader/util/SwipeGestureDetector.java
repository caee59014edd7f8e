/*
 * Detects a rightward swipe-back gesture. handleTouch feeds each event to a GestureDetector,
 * tracks whether the finger has moved only rightward since touch-down, and returns true for the
 * event during which onFling accepted a swipe. A fling counts while still swiping when it travels
 * right more than a fifth of the screen width, moves faster than 150 horizontally, and drifts
 * vertically under half its horizontal travel; the listener then decides through canNavigate.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureDetector implements GestureDetector.OnGestureListener {

    // 判定手势有效的距离阈值
    private int threshold;
    private SwipeListener listener;
    private GestureDetector detector;
    private boolean consumed;
    private float lastX;
    private boolean swiping;
    /**
     * Static, so blockGestures affects every detector until the next up or cancel.
     */
    private static boolean gestureBlocked = false;

    public SwipeGestureDetector(Activity activity, SwipeListener listener) {
        detector = new GestureDetector(activity, this);
        this.listener = listener;
        // Example: a 1080-pixel-wide display gives a threshold of 216.
        threshold = activity.getWindowManager().getDefaultDisplay().getWidth() / 5 ;
    }

    public static void blockGestures() {
        gestureBlocked = true;
    }

    public boolean handleTouch(MotionEvent ev) {
        detector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                consumed = false;
                swiping = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureBlocked = false;
                break;
            default:
                // A leftward move or an active block ends the swipe for the rest of the gesture,
                // since only ACTION_DOWN sets swiping again.
                if (ev.getX() < lastX || gestureBlocked) {
                    swiping = false;
                }
                break;
        }
        // Saved after the switch so the check above compares against the previous event.
        lastX = ev.getX();
        if (consumed) {
            // Cleared once reported, so later events return false.
            consumed = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	//返回true表示 吃掉接下来的手势，这里返回false
    	//处理滑动返回的事件，注意结束时置swiping=false，切换屏幕时，可能出入一次onFling事件。
        if (swiping && (e2.getX() - e1.getX()) > threshold && Math.abs(velocityX) > 150 && 
        		Math.abs(e1.getY()-e2.getY()) < Math.abs(e1.getX()-e2.getX())*0.5) {
            if (listener != null) {
                consumed = listener.canNavigate();
            }
            swiping = false;
        } else {
            swiping = false;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1,
            MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
