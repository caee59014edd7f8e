/*
 * Handler that, on any message, shows a one-time full-screen guide popup over an anchor view for
 * its scene. It asks WizardManager whether the scene was already shown. It builds a view only for
 * viewpager_lr and back_right and records the shown flag, so other scenes produce no popup. It
 * wires click and back/menu key listeners that dismiss the popup.
 */
package com.nd.android.pandareader.common.guide;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class GuidePopupHandler extends Handler {
	private final Activity activity;
    private final View anchorView;
    private final GuideScene scene;
	
	GuidePopupHandler(Activity activity, View anchorView, GuideScene scene) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.scene = scene;
	}
    @Override
    public final void handleMessage(Message message) {
    	View windowView;
    	PopupWindow popup;
        if (activity == null || anchorView == null) {
        	return;
        }
        boolean wizardShown = WizardManager.wasWizardShown(scene);
        try {
            if (!wizardShown) {
            	windowView = null;
            	switch (scene) {
            	case viewpager_lr:
            		windowView = WizardManager.buildViewPagerWizardView(activity);
            		// The flag is saved as soon as the view is built and before the popup is
            		// shown, so an exception while showing still marks the scene as shown.
            		WizardManager.saveWizardFlag(GuideScene.viewpager_lr);
            		break;
            	case back_right:
            		windowView = WizardManager.buildBackRightWizardView(activity);
            		WizardManager.saveWizardFlag(GuideScene.back_right);
            		break;
            	default:
            		break;
            	}
            	if (windowView != null) {
            		// The popup fills the screen and is focusable, so it receives key events and
            		// PopupKeyDismisser can see back and menu.
            		popup = new PopupWindow(windowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
            		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    popup.setBackgroundDrawable(new BitmapDrawable());
            		
            		windowView.setFocusable(true);
            		windowView.setFocusableInTouchMode(true);
            		windowView.setOnClickListener(new PopupClickDismisser(this, popup));
                    windowView.setOnKeyListener(new PopupKeyDismisser(this, popup));
            	}
            }
        } catch (Exception exception) {
        }
    }
}
