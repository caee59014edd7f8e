/*
 * Finishes the sign-in once its animation ends. It marks the signed item, hides the sign button,
 * raises the shown day count by one, shows the signed panel and starts the reward action. It then
 * posts message 1100 at once and 1400 a second later, which SignInHandler maps to collapsing the
 * sign view and resetting the animation.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.wscc.R;

final class SignInAnimationListener implements Animation.AnimationListener {

    final StyleSignInView view;

    SignInAnimationListener(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    public final void onAnimationEnd(Animation animation) {
        if (this.view.signView != null) {
            if (this.view.signedItemView != null) {
                ImageView chooseImage =
                        (ImageView) this.view.signedItemView.findViewById(R.id.imgv_right);
                if (chooseImage != null) {
                    chooseImage.setVisibility(View.VISIBLE);
                }
            }
            Button btn_sign = (Button) this.view.signView.findViewById(R.id.btn_sign);
            if (btn_sign != null) {
                btn_sign.setVisibility(View.INVISIBLE);
                // The button is made clickable again while hidden, undoing the lock set when it
                // was tapped.
                btn_sign.setClickable(true);
            }
            TextView tv_sign = (TextView) this.view.signView.findViewById(R.id.tv_sign);
            if (!(tv_sign == null || this.view.signForm == null)) {
                // Reads the run of digits from index 7 of userRewardMessageInfo. If there is no
                // digit there, the day count is left as it is.
                String info = this.view.signForm.userRewardMessageInfo;
                int end = 7;
                while (end < info.length() && info.charAt(end) >= '0' && info.charAt(end) <= '9') {
                    end++;
                }
                if (end > 7) {
                    // For example, if the characters from index 7 are 12 followed by a non-digit,
                    // end stops at 9 and the text shows 13 days.
                    int previousCount = Integer.parseInt(info.substring(7, end));
                    tv_sign.setText(this.view.getContext().getString(
                            R.string.comment_sign_accumulate_day, previousCount + 1));
                }
            }
            View v_signed = this.view.signView.findViewById(R.id.panel_signed);
            if (v_signed != null) {
                v_signed.setVisibility(View.VISIBLE);
            }
        }
        if (this.view.signForm != null) {
            // The view's context is cast to Activity, so this form has to be shown inside an
            // Activity.
            ActionRouter.readUserDo((Activity) this.view.getContext(),
                    this.view.signForm.userRewardActionUrl, null, null,
                    new SignInActionListener(this));
        }
        if (this.view.handler != null) {
            this.view.handler.sendEmptyMessage(1100);
            // The 1000 ms delay puts the animation reset after the collapse.
            this.view.handler.sendEmptyMessageDelayed(1400, 1000);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
