/*
 * Cleans up after a guide popup closes. On the main thread it removes the scene's entry from
 * WizardManager.activeWizards and, if that entry was still live, recycles the bitmaps that scene's
 * guide used. It then asks the VM to collect garbage. Which bitmaps are freed depends on the scene
 * and, for menu and text_viewer, on current settings.
 */
package com.nd.android.pandareader.common.guide;

import android.widget.PopupWindow;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final GuideScene scene;
	
	PopupDismissListener(GuideScene scene) {
		this.scene = scene;
	}
	
    @Override
    public final void onDismiss() {
    	if (scene == null || !AppUtils.isMainThread()) {
    		return;
    	}
    	// The entry is removed before the dismissed check, so a second dismiss for the same scene
    	// finds nothing and returns early.
    	ActiveWizard holder = WizardManager.activeWizards.remove(scene);
    	if (holder == null || holder.isDismissed()) {
    		return;
    	}
    	try {
    		switch (scene) {
    		case shelf:
    			BitmapUtils.recycleResource(R.drawable.wizard_sync);
    			BitmapUtils.recycleResource(R.drawable.wizard_menu);
    			BitmapUtils.recycleResource(R.drawable.wizard_zero_screen);
    			BitmapUtils.recycleResource(R.drawable.wizard_pyh);
    			BitmapUtils.recycleResource(R.drawable.wizard_last);
    			break;
    		case back_right:
    			break;
    		case viewpager_lr:
    			break;
				
			case chapter_download:
				BitmapUtils.recycleResource(R.drawable.wizard_chapter_download);
				break;
			case chapter_update:
				BitmapUtils.recycleResource(R.drawable.wizard_chapter_update);
				break;
			case menu:
				BitmapUtils.recycleResource(R.drawable.wizard_share);
				// Only one of the two images is recycled, picked by the same AdaptConfig setting.
				if (AdaptConfig.getInstance().isChangeToWlan()) {
					BitmapUtils.recycleResource(R.drawable.wizard_wlan);
				} else {
					BitmapUtils.recycleResource(R.drawable.wizard_wifi);
				}
				break;
			case last:
				break;
			case my_comment:
				break;
			case text_viewer:
				// Page turn mode 1 selects the wizard_lr_* images; any other mode selects the
				// wizard_ud_* images.
				if (ReaderSettings.getInstance().getPageTurnMode() == 1) {
					BitmapUtils.recycleResource(R.drawable.wizard_lr_pre);
					BitmapUtils.recycleResource(R.drawable.wizard_lr_menu);
					BitmapUtils.recycleResource(R.drawable.wizard_lr_next);
				} else {
					BitmapUtils.recycleResource(R.drawable.wizard_ud_pre);
					BitmapUtils.recycleResource(R.drawable.wizard_ud_menu);
					BitmapUtils.recycleResource(R.drawable.wizard_ud_next);
				}
				break;
			default:
				break;
			}
		}catch (Exception e) {
		}
		System.gc();
    }
}
