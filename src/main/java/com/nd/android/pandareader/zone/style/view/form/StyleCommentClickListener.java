/*
 * Forwards a click on a comment-form element to the form's styleClickListener as a
 * FormStyle.COMMENT event, with the text given at construction, the clicked view and the form's
 * bundle.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.NdDataConst.FormStyle;

final class StyleCommentClickListener implements View.OnClickListener {

	private final String styleText;
	final StyleCommentFormView formView;

	StyleCommentClickListener(StyleCommentFormView formView, String styleText) {
		this.formView = formView;
		this.styleText = styleText;
	}

	@Override
	public final void onClick(View view) {
		// The listener is read at click time, and with none set the click is dropped.
		if (formView.styleClickListener == null) return;
		formView.styleClickListener.onStyleClicked(FormStyle.COMMENT, styleText, view, formView.bundle);
	}
}
