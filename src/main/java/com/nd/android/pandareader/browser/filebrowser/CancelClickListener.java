package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    
    CancelClickListener(FileBrowser paramFileBrowser)
    {
        this.browser = paramFileBrowser;
    }

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  // Clearing the flag before cancel means later rename paths are built from currentDir again.
	  this.browser.wholeDiskSearch = false;
	  paramDialogInterface.cancel();
	}
}
