/*
 * Has the listener type of InstallYesListener's next slot, which calls it with the same dialog and
 * button; both are ignored and the stored file opens at the stored page.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Opens the PDF once the parser is installed.
 */
final class PluginInstallCallback implements DialogInterface.OnClickListener {
	final Context context;
	final String filePath;
	final int page;

	PluginInstallCallback(Context context, String filePath, int page) {
		this.context = context;
		this.filePath = filePath;
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Does not close the dialog; InstallYesListener has already dismissed it.
		PdfViewActivity.openPdf(context, filePath, page);
	}
}
