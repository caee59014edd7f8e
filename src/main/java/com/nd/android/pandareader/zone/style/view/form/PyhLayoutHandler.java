/*
 * Runs after a page has loaded, posted by PyhWebViewClient. It gives the form view full width and
 * content height, shows the overlay view if there is one, and saves the style layout's current
 * state as its history state.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandareader.zone.style.view.StyleLayout;

final class PyhLayoutHandler extends Handler {

    final PyhWebViewClient owner;

    PyhLayoutHandler(PyhWebViewClient pyhWebViewClient) {
        this.owner = pyhWebViewClient;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (this.owner.view.overView != null) {
            this.owner.view.overView.setVisibility(View.VISIBLE);
        }
        StyleLayout styleLayout = this.owner.view.getStyleLayout();
        if (styleLayout != null) {
            styleLayout.setHistoryState(styleLayout.captureState());
        }
    }
}
