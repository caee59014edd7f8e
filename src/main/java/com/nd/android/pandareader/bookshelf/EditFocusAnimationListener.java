/*
 * Runs when the rename editor's opening animation plays: the view becomes visible as it starts,
 * and when it ends the edit box takes focus and the soft keyboard opens.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class EditFocusAnimationListener implements Animation.AnimationListener {
    final BookEditPanel panel;
    private final View view;

    EditFocusAnimationListener( BookEditPanel panel, View view ) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
		EditText edittext = (EditText) this.view.findViewById(R.id.edit_view);
		edittext.requestFocus();
		// Puts the cursor after the current name, so typing appends to it.
		edittext.setSelection(edittext.getText().length());
		AppUtils.showSoftInput(edittext);
	}

}
