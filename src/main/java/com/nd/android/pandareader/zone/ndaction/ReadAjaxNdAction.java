/*
 * Forwards readajax actions to an ActionFilter registered through setListener, passing the integer
 * pull_tag parameter together with the URL.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.util.NumberParser;

public class ReadAjaxNdAction extends BaseNdAction {
	private ActionFilter listener = null;

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.doAction(url, handler, false);
		if (url != null) {
			String tagStr = url.getParam("pull_tag");
			// A tag of -1, which is also the fallback given to parseIntOr, is dropped, and so is
			// any action that arrives before a listener is set.
			int tag = NumberParser.parseIntOr(tagStr, -1);
			if (tag != -1 && listener != null) {
				listener.accept(tag, url);
			}
		}
		return 0;
	}

	public final void setListener(ActionFilter listener) {
		this.listener = listener;
	}

	@Override
	public final String getBaseUrl() {
		return "readajax";
	}
}
