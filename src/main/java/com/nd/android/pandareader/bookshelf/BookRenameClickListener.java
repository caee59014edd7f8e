/*
 * On a tap, replaces the book's name label with an inline editor prefilled with that name. The
 * editor grows in with an animation that reports to EditFocusAnimationListener. Books that
 * AppUtils.isNdFile accepts are not edited; a short toast is shown instead.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class BookRenameClickListener implements View.OnClickListener {
    final BookEditPanel panel;

    BookRenameClickListener( BookEditPanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // Ignores repeated taps on the same view within 500 ms.
        if( AppUtils.checkIntPair(v.hashCode(), 500) ) {
            if( !AppUtils.isNdFile(panel.file) ) {
                // GONE rather than INVISIBLE, so the label's space is freed for the editor.
                TextView nameView = (TextView) panel.activity.findViewById(R.id.book_edit_name);
                nameView.setVisibility(View.GONE);
                View EditVw = panel.activity.findViewById(R.id.edit_with_clean);
                EditText ev = (EditText) EditVw.findViewById(R.id.edit_view);
                ev.setText(nameView.getText());
                // Expands the editor only if it is not already shown. The text is refreshed either
                // way.
                if( EditVw.getVisibility() != View.VISIBLE ) {
                    // 简单动画
                    Animation anim = new ScaleAnimation(0.01f, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // The editor grows sideways from its centre, from 1% to full width, while its
                    // height stays unchanged.
                    anim.setDuration(200);// 动画执行的时间
                    anim.setFillAfter(false);
                    anim.setInterpolator(panel.activity, android.R.anim.decelerate_interpolator);
                    anim.setAnimationListener(new EditFocusAnimationListener(panel, EditVw));
                    EditVw.startAnimation(anim);
                }
            } else {
                ToastHelper.showShort(R.string.hint_rename_bookonline);
            }
        }
    }
}
