/*
 * Routes readbyte actions that carry a numeric pull_tag. A handler set by setByteHandler takes
 * priority. Otherwise the current activity's onByteReading is invoked by reflection, and if that
 * throws, the URL's activity is opened in a new task. doActionWithView ignores the WebView and
 * always passes withView as false.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Method;

public class ReadBtyeNdAction extends BaseNdAction {
	private ActionValidator byteHandler = null;

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		return doAction(url, handler, false);
	}

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.doAction(url, handler, false);

		if (url != null) {
			String tagStr = url.getParam("pull_tag");
			int tag = NumberParser.parseIntOr(tagStr, -1);
			if (tag != -1) {
				if (byteHandler != null) {
					byteHandler.accept(tag, url);
				} else {
					// 未设置处理者时交给当前 Activity 处理，失败则直接打开对应页面
					try {
						Method func = ActionValidator.class.getMethod("onByteReading", int.class, NdActionUrl.class);
						if (func != null) {
							// Method.invoke throws when the activity is not an ActionValidator,
							// which sends control to the fallback launch below.
							func.invoke(getActivity(), tag, url);
						}
					} catch (Exception e) {
						Logger.error("$$  invoke default!!!");
						Bundle bundle = new Bundle();
						bundle.putString("code_visit_url", url.getUrl());
						ActivityNavigator.launchActivityInGroup(getActivity(), AppUtils.getActivityClassForUrl(url.getUrl()), bundle,
								Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			}
		}
		return 0;
	}

	public final void setByteHandler(ActionValidator handler) {
		byteHandler = handler;
	}

	@Override
	public final String getBaseUrl() {
		return "readbyte";
	}
}
