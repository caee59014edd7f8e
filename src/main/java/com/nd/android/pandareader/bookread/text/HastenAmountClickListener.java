/*
 * Applies preset option index on click. The edit text gets entry index of the activity's
 * urgeTypeCounts and loses focus. selectedIndex is set to index, and then
 * HastenActivity.updateSelection refreshes the shown selection from it.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

/**
 * 预设金额的点击监听器
 */
final class HastenAmountClickListener implements View.OnClickListener {
	final HastenActivity activity;
	private final int index;
	private final EditText editText;

	HastenAmountClickListener(HastenActivity activity, EditText editText, int index) {
		this.activity = activity;
		this.editText = editText;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		this.editText.setText(this.activity.urgeTypeCounts[this.index]);
		this.editText.clearFocus();
		this.activity.selectedIndex = this.index;
		HastenActivity.updateSelection(this.activity);
	}
}
