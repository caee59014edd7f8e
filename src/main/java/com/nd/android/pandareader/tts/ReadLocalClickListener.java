/*
 * Local-reading button of the network-error dialog: it closes the dialog and switches to reading
 * mode by simulating a click on the read-mode layout.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;
import android.view.View;

import com.nd.android.wscc.R;

final class ReadLocalClickListener implements DialogInterface.OnClickListener {

	final TtsPlayerListener listener;

	ReadLocalClickListener(TtsPlayerListener listen) {

		listener = listen;

	}

	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
		// With no activity or no such view, only the dismissal takes effect.
		if (listener.panel.activity != null) {
			
			View v = listener.panel.activity.findViewById(R.id.LinearLayoutReadMode);
			
			if (v != null)
				v.performClick();
			
		}
		
	}

}
