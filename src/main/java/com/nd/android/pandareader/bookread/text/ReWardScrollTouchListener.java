/*
 * Keeps a touched child of the reward panel's panel_reward_scroll ScrollView in control of its own
 * gestures. On finger down the ScrollView is told not to intercept touch events, and on finger up
 * it may intercept them again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nd.android.wscc.R;

/**
 * 打赏界面滚动触摸监听
 */
final class ReWardScrollTouchListener implements View.OnTouchListener
{
    private final ReWardActivity activity;

    ReWardScrollTouchListener(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        // The 0xff mask drops the pointer-index bits and leaves only the action code.
        int eventAction = action & 0xff;
        if (eventAction == MotionEvent.ACTION_DOWN)
        {
            ((ScrollView) activity.rewardView.findViewById(R.id.panel_reward_scroll))
                    .requestDisallowInterceptTouchEvent(true);
        }
        else if (eventAction == MotionEvent.ACTION_UP)
        {
            ((ScrollView) activity.rewardView.findViewById(R.id.panel_reward_scroll))
                    .requestDisallowInterceptTouchEvent(false);
        }

        // The event is never consumed here, so the touched view still gets its normal handling.
        return false;
    }
}
