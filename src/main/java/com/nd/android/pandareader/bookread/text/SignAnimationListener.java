/*
 * Completes the sign-in animation by updating SignInPage. It shows the tip as a long toast,
 * reveals the item's right-hand image and hides the sign button. It then shows the
 * accumulated-days text and the signed panel. One second later it sends message 9111002 to the
 * page's handler.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class SignAnimationListener implements Animation.AnimationListener {
	final SignInPage outer;
	private final String m_szTip;
	private final View m_item;

	SignAnimationListener(SignInPage outer, String szTip, View item) {
		this.outer = outer;
		m_szTip = szTip;
		m_item = item;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Each step checks its own null or empty value, so a missing view or tip skips only that
		// step.
		if (!TextUtils.isEmpty(m_szTip)) {
			ToastHelper.showLong(m_szTip);
		}
		if (m_item != null) {
			ImageView imgv = (ImageView) m_item.findViewById(R.id.imgv_right);
			if (imgv != null) {
				imgv.setVisibility(View.VISIBLE);
			}
		}
		if (outer.signButton != null) {
			outer.signButton.setVisibility(View.GONE);
		}
		if (outer.signTextView != null && outer.activity != null) {
			outer.signTextView.setText(outer.activity.getString(R.string.comment_sign_accumulate, outer.signedDays));
		}
		if (!(outer.signedPanel == null)) {
			outer.signedPanel.setVisibility(View.VISIBLE);
		}
		if (outer.handler != null) {
			outer.handler.sendEmptyMessageDelayed(9111002, 1000);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
