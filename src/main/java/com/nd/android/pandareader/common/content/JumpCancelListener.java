/*
 * Cancel button of the page-jump dialog: hides the soft keyboard for the number field when one was
 * given, then dismisses the dialog without calling onJumpTo.
 */
package com.nd.android.pandareader.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class JumpCancelListener implements DialogInterface.OnClickListener {
	final PageClickListener pageListener;
	private final EditText editText;


	JumpCancelListener(final PageClickListener pageListener, final EditText editText) {
		this.pageListener = pageListener;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.editText != null) {
			AppUtils.hideSoftInput(this.editText);
		}

		dialog.dismiss();
	}
}
