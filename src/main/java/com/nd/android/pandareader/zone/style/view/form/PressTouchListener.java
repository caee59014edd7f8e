/*
 * Touch listener that turns a finger lift on the touched view into a click on the target view and
 * clears the target's pressed state. A cancelled gesture only clears the pressed state.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener implements View.OnTouchListener
{
    final StyleCommentFormView view;
    private final View target;

    PressTouchListener(StyleCommentFormView view, View target)
    {
        this.view = view;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Masking with 0xFF drops the pointer-index bits before the action is compared.
        switch (event.getAction() & 0xFF)
        {
            case MotionEvent.ACTION_UP:
                target.performClick();
                target.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                target.setPressed(false);
                break;
        }
        // Returning true consumes every event, down and move included, so the touched view's own
        // touch handling does not run.
        return true;
    }
}
