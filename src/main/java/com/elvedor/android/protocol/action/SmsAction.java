/*
 * The action created for the SMS prefix. It inherits BaseAction's empty execute, so running it has
 * no effect.
 */
package com.elvedor.android.protocol.action;

public class SmsAction extends BaseAction {
	public SmsAction(String data) {
		super(data);
	}


}
