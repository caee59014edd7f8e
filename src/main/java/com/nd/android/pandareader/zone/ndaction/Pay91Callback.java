/*
 * Payment result callback that only writes the result code and error message to the debug log.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareaderlib.log.Logger;
import com.elvedor.android.open.i91pay;

final class Pay91Callback implements i91pay.IPayCallback {

	final ActionRouter owner;

	Pay91Callback(ActionRouter owner) {
		this.owner = owner;
	}

	@Override
	public final void onPayCallback(int resultCode, String errorMsg) {
		Logger.debug(String.format(
				"Run91PayCallBack, resultCode=%d, errorMsg=%s", resultCode,
				errorMsg));
	}

}
