/*
 * Confirm button of the page-jump dialog: hides the keyboard, dismisses the dialog, then passes
 * the typed text to the activity's onJumpTo through the activity reference of PageClickListener.
 */
package com.nd.android.pandareader.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class JumpConfirmListener implements DialogInterface.OnClickListener {
	final PageClickListener pageListener;
	private final EditText editText;

	JumpConfirmListener(final PageClickListener pageListener, final EditText editText) {
		this.pageListener = pageListener;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.editText != null) {
			AppUtils.hideSoftInput(this.editText);
		}

		dialog.dismiss();

		// The text goes over as typed, unparsed and possibly empty, so onJumpTo must cope with
		// that.
		if (this.editText != null) {
			pageListener.activity.onJumpTo(this.editText.getText().toString());
		}
	}
}
