/*
 * Opens the favorites screen on its first view (show_view 0) and passes a count taken from the
 * action's history_amount parameter as favorites_amount. The base action's handling runs first,
 * and the method returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.favorite.FavoritesActivity;
import com.nd.android.pandareader.util.NumberParser;

public class GetHistoryNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "gethistory";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		Intent intent;
        intent = new Intent(getActivity(), FavoritesActivity.class);
        intent.putExtra("show_view", 0); 		
   
        String amountStr = ndActionUrl.getParam("history_amount");
        // Falls back to 0 when the parameter isn't numeric: "5" gives 5 and "abc" gives 0.
        int historyAmount = NumberParser.isNumeric(amountStr) ? Integer.parseInt(amountStr) : 0;
        intent.putExtra("favorites_amount", historyAmount);
        getActivity().startActivity(intent);
		
		return 0;
	}
}
