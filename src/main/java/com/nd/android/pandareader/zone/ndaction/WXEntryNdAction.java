/*
 * Shares to WeChat. With timeline support, a chooser dialog is shown. Without it, the book is
 * shared directly if WeChat is installed, and a toast is shown if it is not. The result is -1 only
 * in that last case and 0 otherwise.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.wxapi.WXApiHelper;
import com.nd.android.pandareader.wxapi.WeChatShareHelper;
import com.nd.android.wscc.R;

public class WXEntryNdAction extends BaseNdAction {

	@Override
	public final String getBaseUrl() {
		return "shareweixin";
	}

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl ndActionUrl, ActionHandler handler) {
		return doAction(ndActionUrl, handler, false);
	}

	@Override
	protected final int doAction(NdActionUrl ndActionUrl, ActionHandler handler, boolean async) {
		int ret = 0;
		if (WXApiHelper.getInstance().isTimelineSupported()) {
			DialogBuilder builder = new DialogBuilder(getActivity());
			builder.setTitle(ApplicationInit.appContext.getResources().getString(R.string.weixin_share));
			// The item listener receives this action and the NdActionUrl.
			builder.setItems(ApplicationInit.appContext.getResources().getStringArray(R.array.weixin_menu),
					new WXEntryChoiceClickListener(this, ndActionUrl));
			builder.setNegativeButton(ApplicationInit.appContext.getResources().getString(R.string.cancel),
					new WXEntryDismissClickListener(this));
			builder.show();
		}else {
			if (WXApiHelper.getInstance().isWxAppInstalled()) {
				// res_type, book_id and url are filled by WeixinShareHandler only when the payload
				// has exactly three fields; with any other count these params may be absent.
				WeChatShareHelper.create(getActivity())
					.shareBook(ndActionUrl.getParam("res_type")
							, ndActionUrl.getParam("book_id")
							, ndActionUrl.getParam("url"));
			}else {
				ToastHelper.showShort(R.string.weixin_not_installed_or_supported);
				ret = -1;
			}
		}
		return ret;
	}

}
