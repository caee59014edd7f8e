/*
 * Handles clicks on all three dialog buttons: copies the clicked button's stored Message with
 * Message.obtain, so the stored one stays reusable for later clicks, and sends the copy, then
 * always sends a what=1 message carrying the dialog interface to dialogHandler.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final AlertController controller;

	ButtonClickListener(AlertController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View clickedButton) {
		Message m = null;
        // A button without a stored message sends nothing of its own, but the what=1 message still
        // goes out.
        if (clickedButton == controller.positiveButton && controller.positiveButtonMessage != null) {
            m = Message.obtain(controller.positiveButtonMessage);
        } else if (clickedButton == controller.negativeButton && controller.negativeButtonMessage != null) {
            m = Message.obtain(controller.negativeButtonMessage);
        } else if (clickedButton == controller.neutralButton && controller.neutralButtonMessage != null) {
            m = Message.obtain(controller.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }

        // Then send message 1 with the dialog to the dialog handler
        controller.dialogHandler.obtainMessage(1, controller.dialogInterface)
                .sendToTarget();
	}
}
