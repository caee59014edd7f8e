/*
 * Click listener that does nothing; the logout dialog's cancel button uses it.
 */
package com.nd.android.pandareader.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
