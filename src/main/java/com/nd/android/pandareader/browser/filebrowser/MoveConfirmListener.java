/*
 * Confirm handler that dismisses its dialog and then passes the stored source and target files to
 * browser.copyFile. The pair is fixed when the listener is built.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

import java.io.File;

final class MoveConfirmListener implements DialogInterface.OnClickListener
{
	private final File source;
	private final File target;
    final FileBrowser browser;
    
	MoveConfirmListener(FileBrowser browser, final File source, final File target)
	{
	  this.browser = browser;
	  this.source = source;
	  this.target = target;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	  dialog.dismiss();
	    browser.copyFile(source, target);
	}
}
