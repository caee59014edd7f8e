/*
 * When the reward text field gains focus, the activity's coin-button selection is cleared. If the
 * field is empty, its hint is set from the activity's message or from hintTexts[0], depending on
 * rewardFlag. On losing focus, the soft keyboard is hidden.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/* 文本编辑框的焦点侦听器 */
final class HintFocusListener implements View.OnFocusChangeListener {
    HintFocusListener(ReWardActivity reWardActivity, String hints[]) {
        activity = reWardActivity;
        hintTexts = hints;
    }

    private final String hintTexts[];

    final ReWardActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 被选择按钮的索引设置为-1
            activity.selectedIndex = -1;

            // 重置被选中的按钮
            ReWardActivity.refreshCoinSelection(activity);
            // The field is found in activity.rewardView; the focused view is not used here.
            EditText editText = (EditText) activity.rewardView.findViewById(R.id.editText_content);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.setText("");
                if (!activity.rewardFlag) {
                    editText.setHint(activity.message);
                } else {
                    // hintTexts needs at least one element, or this line throws.
                    editText.setHint(hintTexts[0]);
                }
            }
        } else {
            AppUtils.hideSoftInput(view);
        }
    }
}
