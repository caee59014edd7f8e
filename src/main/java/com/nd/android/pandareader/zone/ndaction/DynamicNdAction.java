/*
 * Fetches text from the action's URL on the calling thread and decides what to do from its prefix.
 * A "msg" reply sets a prompt and, after "$$", an action to run. An "action" reply is itself the
 * action. With a prompt, message 4501 goes to a handler on the main looper; without one,
 * openAction parses actionText and runs the matching action. The result is 0 for non-empty text
 * and -1 otherwise.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * __dynamic://
 * <p>请求指定url获取文本：以msg开头时先显示提示（"$$"后为要执行的action），以action开头时直接执行该action</p>
 */
public class DynamicNdAction extends BaseNdAction {
	/**
	 * Length of "msg" plus one more character, so the prompt starts at index 4.
	 */
	private static final int msgStartIndex=4;
	private static final int msgSeparatorLength=2;
	WebView webView;
	String msgText=null;
	private String actionText=null;
	/**
	 * Bound to the main looper so its messages are handled on the UI thread, whatever thread
	 * called doActionWithView.
	 */
	private Handler handler = new DynamicConfirmHandler(this,Looper.getMainLooper());
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#doActionWithView(android.webkit.WebView, com.nd.android.pandareader.zone.ndaction.NdActionUrl, com.nd.android.pandareader.zone.ndaction.ActionHandler)
	 */
	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		this.webView=webView;
		String text = NetworkClients.create(HttpMethod.get).readString(params.getUrl(), -1);
		if (!TextUtils.isEmpty(text)) {
			if(text.startsWith("msg")){
				// For example, "msg:Hello$$rest" has "$$" at 9, giving prompt "Hello" and action
				// "rest".
				int index=text.indexOf("$$");
				if(index<0){
					msgText=text.substring(msgStartIndex);
				}else if(index>=msgStartIndex){
					msgText=text.substring(msgStartIndex, index);
					actionText=text.substring(index+msgSeparatorLength);
				}else{
					ToastHelper.showShort(R.string.msg_error);
				}
			} else if(text.startsWith("action")){
				actionText=text;
			}
			// With an empty prompt the action runs at once, and a null actionText makes parse
			// decide.
			if(!TextUtils.isEmpty(msgText)){
				handler.sendEmptyMessage(4501);
			}else{
				openAction(webView);
			}
			return 0;
		} else {
			return -1;
		}
	}
	
	@Override
	public String getBaseUrl() {
		return "__dynamic";
	}
	
	void openAction(WebView webView){
		try {
			// Parsed with the "action:" prefix; a null result runs nothing.
			NdActionUrl url = NdActionUrl.parse(actionText, "action:");
			if (url == null) {
				return;
			}
			BaseNdAction ndActionr = BaseNdAction.create(getActivity(), url.getActionName());
			if (ndActionr != null) {
				ndActionr.setActivity(getActivity());
				// Runs with no handler and the false flag, using the same web view.
				ndActionr.execute(webView, url, null,false);
			}
		} catch (Throwable th) {
			Logger.error(th);
		}
	}

}
