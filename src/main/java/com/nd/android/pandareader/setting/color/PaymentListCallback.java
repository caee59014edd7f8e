/*
 * Works like the activity's list callback but is reached through a payment flow: stores the loaded
 * list on the activity and posts 1100.
 */
package com.nd.android.pandareader.setting.color;

import java.util.ArrayList;

final class PaymentListCallback
	implements TypefaceCallback
{
	final PaymentCallback payment;
	PaymentListCallback(PaymentCallback payment)
	{
		this.payment = payment;
	}
	@Override
	public final void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaces)
	{
		payment.activity.typefaces = typefaces;
		payment.activity.handler.sendEmptyMessage(1100);
	}
}
