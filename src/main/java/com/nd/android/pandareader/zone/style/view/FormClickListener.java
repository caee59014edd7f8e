/*
 * Click listener for a form item that reports the click to the form view's style click listener,
 * passing a copy of the form's bundle, and then calls an optional delegate. A click is reported
 * only when the form is set and either the enclosing style view recorded the press inside it or
 * the clicked view carried an enabled ClickTag.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class FormClickListener implements OnClickListener {
    final FormView formView;
    private final View clickedView;
	private final FormStyle style;
	private final Bundle extras;
	private final StyleForm form;
	private final OnClickListener delegate;

	FormClickListener(FormView formView, StyleForm styleForm, FormStyle type, View view, OnClickListener listener) {
		this.formView = formView;
    	form = styleForm;
    	extras = null;
    	style = type;
    	clickedView = view;
    	delegate = listener;
    }

	@Override
	public final void onClick(View view) {
		final Object tag = view.getTag();
		
		boolean flag = false;
		
		if (tag != null && tag instanceof ClickTag) {
			ClickTag ct = (ClickTag) tag;
			
			flag = ct.enabled;
			
			// The tag is consumed here, so an enabled ClickTag lets exactly one click through.
			view.setTag(null);
		}

		if (formView.styleClickListener != null
		&& form != null
		&& ((formView.styleView != null && formView.styleView.pressedInside) || flag)) {
			// A copy, so changes the listener makes do not reach the form view's own bundle.
			Bundle bundle = new Bundle(formView.bundle);
			
			if (extras != null) {
				bundle.putAll(extras);
			}
			
			formView.styleClickListener.onStyleClicked(style, form.getMotionUrl(), clickedView, bundle);
		}
		
		// Runs whether or not the style click was reported.
		if (delegate != null) {
			delegate.onClick(view);
		}
	}
}
