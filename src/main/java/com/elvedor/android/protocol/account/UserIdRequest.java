/*
 * A request whose content is a UserIdContent bound to it, with action id 110010 mirrored into the
 * header.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.protocol.base.BaseRequest;

public class UserIdRequest extends BaseRequest {
	public UserIdRequest() {		
		content = new UserIdContent(this);
		actionId = 110010 ;
		header.actionId = actionId; 
	}
	
}
