/*
 * A pay-order request whose content is an AmountContent bound to it, with action id 120007 copied
 * into the header.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequest;

public class PayOrderRequest extends BaseRequest {
	public PayOrderRequest(){
	
		content = new AmountContent(this);
		actionId = 120007 ;
		header.actionId = actionId;
	}
}
