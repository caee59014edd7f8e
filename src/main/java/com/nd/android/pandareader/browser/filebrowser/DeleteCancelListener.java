package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    DeleteCancelListener(FileBrowser paramFileBrowser)
    {
        this.browser = paramFileBrowser;
    }

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  paramDialogInterface.dismiss();
	}
}
