/*
 * Click handler for the panel's retry button: it opens the system wireless settings, puts the
 * button layout back to a single centred cancel button and then cancels.
 */
package com.iflytek.cloud.ui;

import android.content.Intent;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SynthesizerPanel view;

    RetryClickListener(SynthesizerPanel panel) {
        this.view = panel;
    }

    @Override
    public void onClick(View clicked) {
        // Open the wireless settings, then reset the buttons and cancel
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        intent.addFlags(268435456);
        this.view.getContext().startActivity(intent);
        this.view.retryButton.setVisibility(View.GONE);
        this.view.cancelButton.setBackgroundDrawable(this.view.centerButton);
        this.view.setButtonMargins(false);
        // performClick runs the cancel button's own listener, so cancelling follows the same path
        // as a user tap.
        this.view.cancelButton.performClick();
    }
}
