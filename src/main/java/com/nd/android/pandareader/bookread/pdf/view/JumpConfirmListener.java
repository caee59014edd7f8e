package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * Goes to the 1-based page typed in the jump dialog and records it in the page history.
 */
final class JumpConfirmListener implements DialogInterface.OnClickListener {
	final PdfViewActivity activity;

	JumpConfirmListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int page;
		try {
			page = Integer.parseInt(activity.jumpEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page >= 1 && page <= activity.pageCount && activity.readerView != null) {
			activity.sectionIndex = page - 1;
			activity.readerView.setDisplayedViewIndex(activity.sectionIndex);
			activity.pageNavigator.pushFromPosition(activity.sectionIndex);
			activity.onPageChanged(activity.sectionIndex);
		}
		dialog.dismiss();
	}
}
