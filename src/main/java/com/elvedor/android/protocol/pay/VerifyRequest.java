/*
 * A verify request whose content is a VerifyContent bound to it, with action id 120016 mirrored
 * into the header.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequest;

public class VerifyRequest extends BaseRequest {
	public VerifyRequest() {		
		content = new VerifyContent(this);
		actionId = 120016 ;
		header.actionId = actionId; 
	}
}
