/*
 * Key listener that closes a guide popup on back or menu and consumes those keys; other keys
 * return false and pass on.
 */
package com.nd.android.pandareader.common.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupKeyDismisser implements View.OnKeyListener {
	final GuidePopupHandler owner;
	private final PopupWindow popup;
	
	PopupKeyDismisser(GuidePopupHandler owner, PopupWindow popup) {
		this.owner = owner;
		this.popup = popup;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
			return false;
		}
		// A null popup still consumes the key.
		if (popup != null) {
			popup.dismiss();
		}
		return true;
	}
}
