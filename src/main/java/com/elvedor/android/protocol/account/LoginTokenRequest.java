/*
 * A request carrying a LoginTokenContent bound back to it, with action id 110002 copied into its
 * header.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.protocol.base.BaseRequest;

public class LoginTokenRequest extends BaseRequest {
	public LoginTokenRequest() {
		content = new LoginTokenContent(this);
		actionId = 110002;
		header.actionId = actionId;
	}

	
}
