/*
 * A request whose content is a PasswordLoginContent bound to it, with action id 110001 set and
 * mirrored into the header.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.protocol.base.BaseRequest;

public class PasswordLoginRequest extends BaseRequest {
	public PasswordLoginRequest() {
		content = new PasswordLoginContent(this);
		actionId = 110001;
		header.actionId = actionId;
	}

}
