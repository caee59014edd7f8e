/*
 * Sizes the children of the scrolling form's inner layout once the icon view has been laid out. It
 * reserves twice the left padding plus the icon width, gives each LinearLayout child the rest of
 * the screen width, and uses the reserved amount as each child's right margin.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class LinearLayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final StyleLinearScrollingFormView view;

    LinearLayoutWidthListener(StyleLinearScrollingFormView style) {
        this.view = style;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.view.reservedInt == 0) {
            this.view.reservedInt = this.view.paddingLeft + this.view.iconView.getWidth() + this.view.paddingLeft;
            // While the sum is still 0, the listener stays registered and tries again on the next
            // layout pass; once the sum is non-zero, the listener removes itself so the resize
            // runs only once.
            if (this.view.reservedInt != 0) {
                this.view.iconView.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                if (this.view.innerLayout != null) {
                    int childCount = this.view.innerLayout.getChildCount();
                    if (childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            View child = this.view.innerLayout.getChildAt(i);
                            if (child != null) {
                                ViewGroup.LayoutParams params = child.getLayoutParams();
                                if (params != null && (params instanceof LinearLayout.LayoutParams)) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                                    // For example, paddingLeft 10, icon width 48 and screenWidth
                                    // 720 give reservedInt 68, so each child is 652 wide with a
                                    // right margin of 68.
                                    layoutParams.width = this.view.screenWidth - this.view.reservedInt;
                                    layoutParams.rightMargin = this.view.reservedInt;
                                }
                            }
                        }
                        // Without this call, the changed parameters would wait for some other
                        // layout request.
                        this.view.innerLayout.requestLayout();
                    }
                }
            }
        }
    }
}
