/*
 * Chains a dialog button press: the copy step runs, the dialog closes, and then the wrapped
 * listener gets the same dialog and button value.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.pandareader.plugin.PlugInUtils;

/**
 * Installs the downloaded PDF parser, then hands on to the given listener.
 */
final class InstallYesListener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener next;
	final Context context;

	InstallYesListener(DialogInterface.OnClickListener next, Context context) {
		this.next = next;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The type 1 here is the same number PluginDownloadListener sends as the type extra.
		PlugInUtils.copyPlugin(1);
		dialog.dismiss();
		// A null next listener is allowed; the press then just installs and closes.
		if (next != null) {
			next.onClick(dialog, which);
		}
	}
}
