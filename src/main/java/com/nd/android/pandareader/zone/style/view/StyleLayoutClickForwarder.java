/*
 * Handles style clicks by first letting StyleHelper.handleReadAjax try the action with the
 * layout's request handler. The click goes to the wrapped listener only when that call returns
 * false.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.netprotocol.NdDataConst;

final class StyleLayoutClickForwarder implements OnStyleClickListener {
	final StyleLayout layout;
	private final OnStyleClickListener forwardListener;
	
	StyleLayoutClickForwarder(StyleLayout layout, OnStyleClickListener forwardListener) {
		this.layout = layout;
		this.forwardListener = forwardListener;
	}
	
	@Override
	public final void onStyleClicked(NdDataConst.FormStyle form, String action, View view, Bundle bundle) {
		// The do-while(false) block lets each check exit with break. A null forward listener drops
		// unhandled clicks.
		do {
			if(StyleHelper.handleReadAjax(action, view, bundle, layout.requestHandler, true)) {
				break;
			}
			if(forwardListener == null) {
				break;
			}
			forwardListener.onStyleClicked(form, action, view, bundle);
		} while(false);
	}
}
