/*
 * Handles ContentActivity's paging controls: the previous and next buttons call onPrePageClick and
 * onNextPageClick, while the jump label and jump button both open a dialog holding one centred
 * numeric field. The dialog's confirm and cancel buttons are JumpConfirmListener and
 * JumpCancelListener, each given this listener and the field, so the typed text reaches onJumpTo
 * only on confirm.
 */
package com.nd.android.pandareader.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class PageClickListener implements View.OnClickListener {
final ContentActivity activity;

	PageClickListener(ContentActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_page_pre:
			activity.onPrePageClick(v);
			break;
		case R.id.btn_page_next:
			activity.onNextPageClick(v);
			break;
		case R.id.text_jump:
		// Both ids fall through to the same dialog code.
		case R.id.btn_jump:
			final DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.common_label_jump_title);

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// The padding is converted from dp so it keeps the same physical size on every screen
			// density.
			layout.setPadding(AppUtils.dpToPixels(5.0f),
					AppUtils.dpToPixels(10.0f),
					AppUtils.dpToPixels(5.0f),
					AppUtils.dpToPixels(10.0f));

			final EditText editText = new EditText(activity);
			editText.setBackgroundResource(R.drawable.search_word);
			editText.setText("");
			// A numeric input type gives a digit keyboard, but the value still reaches onJumpTo as
			// a string.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setTextColor(activity.getResources().getColor(R.color.common_black));
			editText.setTextSize(18.0f);
			editText.setGravity(Gravity.CENTER);
			layout.addView(editText);
			builder.setView(layout);
			builder.setPositiveButton(R.string.common_label_jump, new JumpConfirmListener(this, editText));
			builder.setNegativeButton(R.string.cancel, new JumpCancelListener(this, editText));
			builder.show();
			AppUtils.hideSoftInputDelayed(editText, 0L);
			break;
		}
	}
}
