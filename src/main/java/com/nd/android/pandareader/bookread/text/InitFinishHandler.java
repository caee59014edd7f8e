/*
 * Finishes opening a book on the main thread. It clears the static initTask, then, while holding a
 * lock on isInteracting, marks interaction and hides any showing waiting indicator. It then either
 * refreshes the theme or replays a pending action 500 ms later. With auto scroll on and delayed
 * init not yet done, it shows the scroller and schedules DelayedInitHandler after 3000 ms. Once
 * the text viewer guide has been seen, it queues a page reload 100 ms later and calls
 * afterInitFinished; otherwise it only shows the guide.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareaderlib.log.Logger;

final class InitFinishHandler extends Handler {
	final TextViewerActivity activity;
	
	InitFinishHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
        Logger.info("log initFinishHandler");
        
        TextViewerActivity.initTask = null;
        synchronized (this.activity.isInteracting) {
        	this.activity.isInteracting = true;

            if (this.activity.getWaiting().isShowing()) {	//查看是否有进度条
            	Logger.info("initfinish handler");
            	this.activity.hideWaiting();
            	if (this.activity.textDraw != null) {
            		this.activity.textDraw.setWaiting(false);	//隐藏等待
            	}
            }
            
            // When both are set, only the theme refresh runs and pendingAction stays set.
            if (this.activity.needRefreshLayout) {
            	this.activity.needRefreshLayout = false;
            	this.activity.refreshTheme(false);
            } else if (this.activity.pendingAction != 0) {
            	this.activity.pendingAction = 0;
            	this.activity.actionDone = false;
            	this.activity.actionHandler.sendEmptyMessageDelayed(0, 500);
            }

            if (this.activity.isEnable
            		&& this.activity.autoScroll && !this.activity.delayedInitDone) {
            	if (this.activity.autoScroller != null) {
            		this.activity.autoScroller.show(true);
            	}
                this.activity.delayedInitHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }

        if (WizardManager.wasWizardShown(GuideScene.text_viewer)) {
        	new DelayedLoadHandler(this).sendEmptyMessageDelayed(0, 100);
        	TextViewerActivity.afterInitFinished(this.activity);
        } else {
        	WizardManager.showWizardWithoutCallback(this.activity,  GuideScene.text_viewer);
        }
    }
}
