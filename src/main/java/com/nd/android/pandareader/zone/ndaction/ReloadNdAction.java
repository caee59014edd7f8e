/*
 * Reloads the calling WebView for the "reload" action. When a handler is given and the view's tag
 * under tagKey equals reloadTag, message 3101 goes to the handler instead.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.wscc.R;

/**
 * 重新刷新WebView
 */
public class ReloadNdAction extends BaseNdAction {
	/**
	 * 用来做web页面刷新标记
	 */
	static public int tagKey = R.string.app_name;
	static public String reloadTag = "reload_expand";

	@Override
	public int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler) {
		super.doActionWithView(webView, actionUrl, handler);
		
		if (handler != null) {
			Object obj = webView.getTag(tagKey);
			if (obj != null && reloadTag.equals(obj)) {
				//如果当前页面的tag值等于约定好的reloadTag，发送3101消息
				handler.sendEmptyMessage(3101);
			}
			else {
				//其它发现情况则正常刷新
				webView.reload();
			}
		}
		else {
			// With no handler, the tag is not checked.
			webView.reload();
		}
		return 0;
	}

	@Override
	public String getBaseUrl() {
		return "reload";
	}
}
