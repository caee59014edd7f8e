/*
 * Starts an in-app coin recharge from an action URL and refreshes the pages that depend on it.
 * Both entry points first run the base handling. With or without a WebView, they then call
 * startCoinPayment, which copies URL parameters into a SimplePaymentEntity and hands it, with the
 * optional WebView, to PayPandaCoinCallback. refreshAfterRecharge is a static helper that reloads
 * style pages on the activity stack and otherwise falls back to reloading the WebView.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.payment.SimplePaymentEntity;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;

// 在线充值熊猫币
public class PayPandaCoinNdAction extends BaseNdAction {

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		super.doActionWithView(webView, url, handler);
		startCoinPayment(webView, url);
		return 0;
	}

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.doAction(url, handler, withView);
		startCoinPayment(null, url);
		return 0;
	}

	@Override
	public final String getBaseUrl() {
		return "paypandacoin";
	}

	// 充值后刷新相关的样式页面，没有可刷新的页面时重新加载 webView
	static void refreshAfterRecharge(PayPandaCoinNdAction action, WebView webView) {
		Activity activity = action.getActivity();
		boolean refreshed;
		// The type of the current activity decides the refresh. A StyleActivity reloads itself and
		// flags stack entry 1 unless that entry is a SidebarActivity. A SidebarActivity refreshes
		// its style, flags entry 2 if it is a StyleActivity, and then flags entry 3 if it is any
		// BaseStyleActivity. Any other activity, or none, leaves refreshed false.
		if (activity != null && activity instanceof BaseStyleActivity) {
			if (activity instanceof StyleActivity) {
				((StyleActivity) activity).reload(true, true);
				ActivityStack.getInstance();
				BaseActivity previous = ActivityStack.getActivity(1);
				if (previous != null && previous instanceof BaseStyleActivity
						&& !(previous instanceof SidebarActivity)) {
					((BaseStyleActivity) previous).setNeedReload(true, true);
				}
				refreshed = true;
			} else if (activity instanceof SidebarActivity) {
				((SidebarActivity) activity).onRefreshStyle(true, true);
				ActivityStack.getInstance();
				BaseActivity previous = ActivityStack.getActivity(2);
				if (previous != null && previous instanceof StyleActivity) {
					((StyleActivity) previous).setNeedReload(true, true);
					ActivityStack.getInstance();
					BaseActivity earlier = ActivityStack.getActivity(3);
					if (earlier != null && earlier instanceof BaseStyleActivity) {
						((BaseStyleActivity) earlier).setNeedReload(true, true);
					}
				}
				refreshed = true;
			} else {
				refreshed = false;
			}
		} else {
			refreshed = false;
		}
		// On the doAction path the WebView is null, so nothing reloads there when no style page
		// was refreshed.
		if (!refreshed && webView != null) {
			webView.reload();
		}
	}

	private void startCoinPayment(WebView webView, NdActionUrl url) {
		// URL parameter names and entity fields do not match by name: book_itemid becomes the
		// description, book_name the price, book_price the note, book_pay_url the category and
		// book_id the title. Keep this mapping when changing either side.
		String auto_exchange = url.getParam("book_itemid");
		String price = url.getParam("book_name");
		String coin_money = url.getParam("book_price");
		String coin_rate = url.getParam("book_pay_url");
		String recharge_panda_coin_type = url.getParam("book_id");
		String message_recharge_panda_coin = url.getParam("message_recharge_panda_coin");

		SimplePaymentEntity entity = new SimplePaymentEntity();
		entity.setDescription(auto_exchange);
		entity.setNote(coin_money);
		entity.setPrice(price);
		entity.setCategory(coin_rate);
		// State is fixed at 8 for every recharge entity built here.
		entity.setState(8);
		entity.setTitle(recharge_panda_coin_type);
		entity.setExtra4(message_recharge_panda_coin);
		new PayPandaCoinCallback(this, getActivity(), entity, webView).startPayment();
	}
}
