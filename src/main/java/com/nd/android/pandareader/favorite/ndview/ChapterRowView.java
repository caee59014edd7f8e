/*
 * Shows one chapter row as three text views filled from a string array of at least three entries,
 * with the first getting a percent sign, so {"42", name, extra} shows "42%".
 */
package com.nd.android.pandareader.favorite.ndview;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChapterRowView extends RelativeLayout {

	private TextView percentView;
	private TextView nameView;
	private TextView extraView;

	public final void bindValues(String[] values) {

		percentView.setText(new StringBuilder(String.valueOf(values[0]))
				.append("%").toString());
		nameView.setText(values[1]);
		extraView.setText(values[2]);

	}

	protected ChapterRowView() {
		super(null);
	}
}
