/*
 * Treats the whole payload as a URL and copies its query pairs into params; it does not set the
 * URL itself.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

final class ParamPassthroughHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		if (TextUtils.isEmpty(params))
			return;
		NdActionParser.parseParams(ndActionUrl, params);
	}

}
