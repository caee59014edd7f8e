/*
 * Click listener attached by SuperStyleView.bindStyleClick. It reports the form's style, the
 * form's motion URL and the bound view, with the style view's bundle, to the style click listener.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class StyleClickListener implements OnClickListener {
	final SuperStyleView styleView;
    private final StyleForm form;
    private final View clickedView;
	private final FormStyle style;

	StyleClickListener(SuperStyleView styleView, StyleForm styleForm, FormStyle type, View view) {
		this.styleView = styleView;
    	form = styleForm;
    	style = type;
    	clickedView = view;
    }

	@Override
	public final void onClick(View view) {
		// Skipped when no listener is set or the form is null; unlike FormClickListener, it passes
		// the bundle itself rather than a copy.
		if (styleView.styleClickListener != null && form != null) {
			styleView.styleClickListener.onStyleClicked(style, form.getMotionUrl(), clickedView, styleView.bundle);
		}
	}
}
