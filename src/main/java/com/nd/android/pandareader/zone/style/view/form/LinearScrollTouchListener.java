/*
 * Pauses the form's auto-scroll while it is touched and shows the content view as pressed. A press
 * removes any pending scroll message 100. A release or cancel schedules it again after
 * scrollInterval seconds, but only when there is more than one item.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

final class LinearScrollTouchListener implements View.OnTouchListener {

    final StyleLinearScrollingFormView view;

    LinearScrollTouchListener(StyleLinearScrollingFormView style) {
        this.view = style;
    }

    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        boolean consumed = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            if (this.view.scrollHandler != null) {
                this.view.scrollHandler.removeMessages(100);
            }
            if (this.view.contentView != null) {
                this.view.contentView.setPressed(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (this.view.itemCount > 1 && this.view.scrollHandler != null) {
                this.view.scrollHandler.sendEmptyMessageDelayed(100,
                        this.view.scrollInterval * 1000);
            }
            if (this.view.contentView != null) {
                this.view.contentView.setPressed(false);
            }
        }
        // Returning false leaves the touch to the view's own handling, such as clicks.
        return consumed;
    }
}
