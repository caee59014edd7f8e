/*
 * Routes readcomment actions that carry a numeric pull_tag to an ActionChecker. A handler from
 * setCommentHandler is used first; otherwise onByteReading is invoked on the current activity by
 * reflection.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Method;

public class ReadCommentNdAction extends BaseNdAction {
	private ActionChecker commentHandler = null;

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.doAction(url, handler, false);
		if (url != null) {
			String tagStr = url.getParam("pull_tag");
			int tag = NumberParser.parseIntOr(tagStr, -1);
			if (tag != -1) {
				if (commentHandler != null) {
					commentHandler.accept(tag, url);
				} else {
					try {
						Method func = ActionChecker.class.getMethod("onByteReading", int.class, NdActionUrl.class);
						if (func != null) {
							func.invoke(getActivity(), tag, url);
						}
					} catch (Exception e) {
						// Unlike readbyte there is no fallback page here; a failed reflective call
						// is only logged.
						Logger.error(e);
					}
				}
			}
		}
		return 0;
	}

	public final void setCommentHandler(ActionChecker handler) {
		commentHandler = handler;
	}

	@Override
	public final String getBaseUrl() {
		return "readcomment";
	}
}
