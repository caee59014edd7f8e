/*
 * Button listener for the password dialog that finishes PdfViewActivity, ending the reading
 * session instead of opening the document.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnClickListener {

	final PdfViewActivity activity;
	
	PasswordCancelListener(PdfViewActivity activitys){
		activity = activitys;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
