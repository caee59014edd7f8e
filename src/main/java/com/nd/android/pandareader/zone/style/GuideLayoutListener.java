/*
 * Waits for the anchor view's first layout pass, then shows a guide overlay for that view in a
 * full-screen popup over the activity's root. StyleHelper.buildGuideOverlay builds the overlay,
 * and a click or the back or menu key dismisses the popup through the two dismiss listeners.
 */
package com.nd.android.pandareader.zone.style;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.zone.BookStoreActivity;

final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View anchorView;
    private final GuideScene guide;
    private final int offset;

    GuideLayoutListener(View anchorView, Activity activity, GuideScene guide, int offset) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.guide = guide;
        this.offset = offset;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (this.anchorView != null) {
            // Removed first so the overlay is shown at most once, even though layout passes
            // repeat.
            this.anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (this.activity != null) {
                // BookStoreActivity and StyleActivity supply their own root view, and any other
                // activity uses the window's decor view.
                View parent = this.activity instanceof BookStoreActivity ? ((BookStoreActivity) this.activity).getRootView() : this.activity instanceof StyleActivity ? ((StyleActivity) this.activity).getRootView() : this.activity.getWindow().getDecorView();
                View rootView = StyleHelper.buildGuideOverlay(this.activity, this.anchorView, this.guide, this.offset);
                if (rootView != null) {
                    // -1 is MATCH_PARENT for both sizes, and true makes the popup focusable so the
                    // overlay can receive key events.
                    PopupWindow popupWindow = new PopupWindow(rootView, -1, -1, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // Gravity 17 is CENTER, with no offset.
                    popupWindow.showAtLocation(parent, 17, 0, 0);
                    rootView.setFocusable(true);
                    rootView.setFocusableInTouchMode(true);
                    rootView.setOnClickListener(new PopupDismissClickListener(this, popupWindow));
                    rootView.setOnKeyListener(new PopupDismissKeyListener(this, popupWindow));
                    return;
                }
                // When no overlay could be built, the guide is passed to WizardManager.resetWizard
                // instead.
                WizardManager.resetWizard(this.guide);
            }
        }
    }
}
