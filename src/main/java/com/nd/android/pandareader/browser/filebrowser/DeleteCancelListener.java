/*
 * Button listener that keeps its FileBrowser; onClick ignores which button fired, so every button
 * acts the same.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    DeleteCancelListener(FileBrowser browser)
    {
        this.browser = browser;
    }

	public final void onClick(DialogInterface dialog, int which)
	{
	  dialog.dismiss();
	}
}
