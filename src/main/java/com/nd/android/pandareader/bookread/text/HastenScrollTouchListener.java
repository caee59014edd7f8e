/*
 * Lets a touched child inside the panel_reward_scroll ScrollView keep its own gestures. On finger
 * down it asks that ScrollView not to intercept touch events, and on finger up it allows
 * interception again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nd.android.wscc.R;

/**
 * 催一催界面滚动触摸监听
 */
final class HastenScrollTouchListener implements View.OnTouchListener
{
    private final HastenActivity activity;

    HastenScrollTouchListener(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        // Masking with 0xff keeps only the action code and drops the pointer-index bits, as
        // getActionMasked does.
        int eventAction = action & 0xff;
        if (eventAction == MotionEvent.ACTION_DOWN)
        {
            ((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
                    .requestDisallowInterceptTouchEvent(true);
        }
        else if (eventAction == MotionEvent.ACTION_UP)
        {
            ((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
                    .requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
