/*
 * Payment flow for a coin recharge started from a web page. It never reports a payment as already
 * payable. Both the status callback and the per-payment result callback refresh the web view
 * through the action's static refreshAfterRecharge. The general result callback does nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;

final class PayPandaCoinCallback extends PaymentFlow {

	private final WebView webView;
	final PayPandaCoinNdAction action;

    PayPandaCoinCallback(PayPandaCoinNdAction action, Activity activity, PaymentEntity entity, WebView webView) {
		super(activity, entity);
        this.action = action;
		this.webView = webView;
	}

    @Override
	public boolean checkPayable(PaymentEntity payment) {
		// Always false, so the flow never treats the payment as already satisfied.
		return false;
	}

	@Override
	public void showPaymentStatus(PaymentEntity payment) {
		PayPandaCoinNdAction.refreshAfterRecharge(action, webView);
	}

	@Override
	public void handleResult(ResultMessage resultMsg) {
	}
	
	@Override
	public void handleResultFor(ResultMessage resultMsg, PaymentEntity payment) {
		PayPandaCoinNdAction.refreshAfterRecharge(action, webView);

	}
}
