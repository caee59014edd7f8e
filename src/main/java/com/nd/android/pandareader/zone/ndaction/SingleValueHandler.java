/*
 * Sets the title, untrimmed, only when the payload has exactly one comma-separated field; an empty
 * payload or two or more fields set nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

final class SingleValueHandler implements ActionParser{
	@Override
	public void parse(NdActionUrl ndActionUrl, String params){
		String[] args = TextUtils.split(params,",");
		if(args != null && args.length == 1)
			ndActionUrl.setTitle(args[0]);
	}
}
