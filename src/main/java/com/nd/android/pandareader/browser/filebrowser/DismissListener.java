/*
 * Dismiss handler that sets the browser's paused flag back to false whenever the dialog it is
 * attached to goes away.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
    final FileBrowser browser;
    
    DismissListener(FileBrowser browser)
    {
        this.browser = browser;
    }

	public final void onDismiss(DialogInterface dialog)
	{
	  this.browser.paused = false;
	}
}
