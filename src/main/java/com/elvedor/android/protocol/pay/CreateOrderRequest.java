/*
 * A create-order request whose content is a FullPayContent bound to it, with action id 120006
 * copied into the header.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequest;

public class CreateOrderRequest extends BaseRequest {
	public CreateOrderRequest(){
	
		content = new FullPayContent(this);
		actionId = 120006 ;
		header.actionId = actionId;
	}
	public int payMode = 0;
	public int payStatus = 0;
}
