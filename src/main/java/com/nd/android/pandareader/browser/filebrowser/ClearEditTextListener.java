/*
 * Dialog button handler that only calls AppUtils.hideSoftInput on the given text field. Unlike
 * CancelEditListener, it neither cancels nor dismisses the dialog itself.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class ClearEditTextListener implements DialogInterface.OnClickListener
{
	   private final EditText nameInput;
	    final FileBrowser browser;

	    ClearEditTextListener(FileBrowser browser,final EditText nameInput)
	    {
	        this.browser = browser;
	        this.nameInput = nameInput;
	    }

		public final void onClick(DialogInterface dialog, int which)
		{
		  AppUtils.hideSoftInput(this.nameInput);
		}
}
