/*
 * Dialog button handler that clears the browser's wholeDiskSearch flag and then cancels the dialog
 * it was pressed in.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    CancelClickListener(FileBrowser browser)
    {
        this.browser = browser;
    }

	public final void onClick(DialogInterface dialog, int which)
	{
	  this.browser.wholeDiskSearch = false;
	  dialog.cancel();
	}
}
