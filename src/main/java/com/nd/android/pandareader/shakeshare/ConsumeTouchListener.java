/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and skips its own touch handling.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{
    final SelectFileActivity activity;

    ConsumeTouchListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
}
