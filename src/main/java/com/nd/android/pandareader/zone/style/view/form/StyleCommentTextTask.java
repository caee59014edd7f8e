/*
 * Turns a comment's HTML into styled text off the UI thread, then shows it and lets the form size
 * the row. doInBackground runs Html.fromHtml with a StyleCommentImageGetter that fills a tally as
 * images load; onPostExecute sets the text into the TextView found in containerView, registers it
 * through addHolder and calls adjustUserNameWidth with that tally.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.FormEntity.StyleForm9;

final class StyleCommentTextTask extends AsyncTask {

	private final StyleForm9 styleForm;
	private final int startIndex;
	private final int lineIndex;
	private final int viewId;
	private final boolean useAltWidths;
	private final String htmlText;
	final StyleCommentFormView formView;
	private final View containerView;
	/** The reply widths of this row's own parent, taken when the row is bound (the form makes new ones for each parent). */
	final int[] childHeights;

	StyleCommentTextTask(StyleCommentFormView formView, String htmlText, View containerView, int viewId,
			int startIndex, int lineIndex, boolean useAltWidths, StyleForm9 styleForm) {
		this.formView = formView;
		this.htmlText = htmlText;
		this.containerView = containerView;
		this.viewId = viewId;
		this.startIndex = startIndex;
		this.lineIndex = lineIndex;
		this.useAltWidths = useAltWidths;
		this.styleForm = styleForm;
		// The getter and adjustUserNameWidth both use this one reference, so replacing
		// formView.childHeights later does not redirect this task's tally.
		this.childHeights = formView.childHeights;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return Html.fromHtml(htmlText, new StyleCommentImageGetter(this, useAltWidths, lineIndex), null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Spanned text = (Spanned) result;
		if (containerView != null && viewId != 0) {
			TextView textView = (TextView) containerView.findViewById(viewId);
			// Empty HTML leaves the view's text and visibility untouched.
			if (!TextUtils.isEmpty(htmlText) && textView != null) {
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);
			}
			formView.addHolder(textView, 2);
		}

		// Runs even with no container or view id; the tally is passed only for alternate widths
		// and null otherwise.
		StyleCommentFormView.adjustUserNameWidth(formView, containerView, startIndex, lineIndex, useAltWidths ? childHeights : null, styleForm);
	}
}
