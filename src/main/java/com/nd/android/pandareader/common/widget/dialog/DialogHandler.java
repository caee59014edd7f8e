package com.nd.android.pandareader.common.widget.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Button messages: what is the DialogInterface button constant and obj its click listener.
 * Message 1 carries the dialog and dismisses it after any button click.
 */
final class DialogHandler extends Handler {
	private static final int MSG_DISMISS_DIALOG = 1;

	private final WeakReference<DialogInterface> dialog;

	DialogHandler(DialogInterface dialog) {
		super(Looper.getMainLooper());
		this.dialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
			break;
		case MSG_DISMISS_DIALOG:
			((DialogInterface) msg.obj).dismiss();
			break;
		default:
			break;
		}
	}
}
