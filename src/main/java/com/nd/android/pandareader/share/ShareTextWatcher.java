/*
 * Refreshes ShareActivity's remaining-character counter after every edit by posting message 1100
 * to its handler. The other two TextWatcher callbacks do nothing. ShareActivity registers this
 * watcher only when counting is enabled.
 */
package com.nd.android.pandareader.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 字数发生改变时的处理
 *
 */
final class ShareTextWatcher implements TextWatcher {
	final ShareActivity activity;
	
	ShareTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (null != activity.messageHandler) {
			activity.messageHandler.sendEmptyMessage(1100);
		}
	}
}
