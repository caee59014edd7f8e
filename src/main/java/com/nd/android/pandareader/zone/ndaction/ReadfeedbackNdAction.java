/*
 * Handles "readfeedback" actions from a web view by opening ReadFeedbackActivity with the action's
 * full URL as "code_visit_url", and always returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.bookread.feedback.ReadFeedbackActivity;

public class ReadfeedbackNdAction extends BaseNdAction {
	@Override
	protected final int doActionWithView(WebView view, NdActionUrl actionUrl,
			ActionHandler actionHandler) {
		super.doActionWithView(view, actionUrl, actionHandler);

		Intent intent = new Intent(getActivity(), ReadFeedbackActivity.class);
		intent.putExtra("code_visit_url", actionUrl.getUrl());
		// The screen starts from the host activity, so getActivity() must be non-null here.
		getActivity().startActivity(intent);

		return 0;
	}

	@Override
	public final String getBaseUrl() {
		return "readfeedback";
	}
}
