/*
 * Checks the text typed into the password dialog against the activity's PDF parser. On success it
 * sets up the reader, hands the bookmark panel to the screen helper if one exists, and calls
 * onResume directly to run the resume steps on the opened document. On failure, or when there is
 * no parser, it shows the password dialog again with the same saved state.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	
	final PdfViewActivity activity;
	private final Bundle savedState;
	
	
	PasswordConfirmListener(PdfViewActivity activitys, Bundle savedStates){
		activity = activitys;
		savedState = savedStates;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.pdfParser != null
				&& activity.pdfParser.authenticatePassword(
						activity.passwordEdit.getText().toString())) {
			activity.setupReader();
			if(activity.screenHelper != null){
				activity.screenHelper.setViews(new View[]{ activity.bookmarkPanel });
			}
			activity.onResume();
		} else {
			activity.showPasswordDialog(savedState);
		}

	}

}
