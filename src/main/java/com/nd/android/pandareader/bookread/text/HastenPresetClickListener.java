/*
 * Selects preset block index on click in the same way as the amount buttons. The input shows
 * urgeTypeCounts at index and loses focus, selectedIndex takes index, and updateSelection redraws
 * the selection.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

/**
 * 预设块的点击监听器
 */
final class HastenPresetClickListener implements View.OnClickListener {
	final HastenActivity activity;
	private final EditText editText;
	private final int index;

	HastenPresetClickListener(HastenActivity activity, EditText editText, int index) {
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
