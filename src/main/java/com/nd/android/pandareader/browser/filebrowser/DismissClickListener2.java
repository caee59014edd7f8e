package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    DismissClickListener2(FileBrowser paramFileBrowser)
    {
        this.browser = paramFileBrowser;
    }

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  paramDialogInterface.dismiss();
	}
}
