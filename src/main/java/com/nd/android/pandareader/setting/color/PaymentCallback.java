/*
 * Payment flow for one typeface that decides, before paying, whether the font can be applied,
 * downloaded or must wait. checkPayable records that decision in the activity's payState (0 wait,
 * 1 apply, 2 download started), and showPaymentStatus reads it to call onPaymentResult, applying
 * the font for 1 and reloading for 2 or for entity state 4. A result with code 5 refreshes the
 * list with the paid entity, and PaymentListCallback hands the new list back to the activity.
 */
package com.nd.android.pandareader.setting.color;

import android.app.Activity;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.log.Logger;

final class PaymentCallback extends PaymentFlow
{
	final TypefaceActivity activity;
	PaymentCallback(TypefaceActivity activity, Activity payActivity, PaymentEntity payEntity)
	{
		super(payActivity, payEntity);
		this.activity = activity;
	}
	@Override
	public final boolean checkPayable(PaymentEntity typenity)
	{
		activity.payState = 0;
		// A purchase state of 0 or an existing local font file both mean the font can be applied
		// directly.
		if (((TypefaceEntity)typenity).getPurchaseState() == 0 || TypefaceManager.hasFontFile(typenity.getTitle()))
			activity.payState = 1;
		else
		if (typenity.getState() == 1)
		{
			DownloadData data = new DownloadData();
			data.setSourceUrl(typenity.getCategory());
			data.setName(typenity.getTitle());
			// The download type is fixed at 12 here and doesn't come from the entity.
			data.setDownloadType(12);
			ActionRouter.startDownload(activity, data);
			activity.payState = 2;
		} else
		{
			activity.showWaiting(0);
		}
		// Returns false only in the waiting case, where payState stays 0.
		return activity.payState != 0;
	}
	@Override
	public final void showPaymentStatus(PaymentEntity typeEntity)
	{
		// With payState 0, only entity state 4 triggers a reload; any other state leaves the
		// screen as it is.
		if (activity.payState == 1)
			TypefaceActivity.onPaymentResult(activity, typeEntity, false);
		else
		if (activity.payState == 2)
			TypefaceActivity.onPaymentResult(activity, typeEntity, true);
		else
		if (typeEntity.getState() == 4)
			TypefaceActivity.onPaymentResult(activity, typeEntity, true);
	}
	@Override
	public final void handleResult(ResultMessage resultMessage)
	{
		activity.hideWaiting();
	}
	@Override
	public final void handleResultFor(ResultMessage resultMessage, PaymentEntity payEntity)
	{
		activity.hideWaiting();
		if (resultMessage != null && resultMessage.getCode() == 5)
			try
			{
				// The waiting view is shown again right after the hide above and goes away when
				// the refreshed list reaches 1100 and then 1400.
				activity.handler.sendEmptyMessage(1300);
				TypefaceManager.refreshTypefaces((TypefaceEntity)payEntity, activity.pageLimit, new PaymentListCallback(this));
			} catch(Exception e)
			{
				Logger.debug(e);
			}
	}
}
