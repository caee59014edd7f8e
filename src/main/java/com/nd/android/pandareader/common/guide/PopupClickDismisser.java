/*
 * Click listener that closes a guide popup when its content is tapped; with a null popup the click
 * does nothing.
 */
package com.nd.android.pandareader.common.guide;

import android.view.View;
import android.widget.PopupWindow;

final class PopupClickDismisser implements View.OnClickListener {
	final GuidePopupHandler owner;
	private final PopupWindow popup;
	
	PopupClickDismisser(GuidePopupHandler owner, PopupWindow popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		if (popup != null) {
			popup.dismiss();
		}
	}
}
