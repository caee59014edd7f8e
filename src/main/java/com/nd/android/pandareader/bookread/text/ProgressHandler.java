/*
 * Pushes the page view's read percentage to the state panel and the banner. While the menu panel
 * is visible, it rebuilds that panel as the last-page menu or the normal page menu.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler{
	final TextViewerActivity activity;
	ProgressHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
    	
        if (this.activity.textDraw != null) {
            float curPos = this.activity.textDraw.getReadPercent();
            // At 1.0 the value is lowered to 0.999 whenever more content follows. For example, an
            // online book at chapterIndex 3 with 10 chapters has 3 < 9, so _needOpen is false and
            // 0.999 is shown.
            if (curPos >= 1.0f) {
            	boolean _isDrawSystemThread = true;
                if (this.activity.isReadOnlineUrl()) {
                	boolean _needOpen = true;
                    if (this.activity.chapterList != null
                    		&& this.activity.chapterIndex < this.activity.chapterList.size() - 1) {
                    	_needOpen = false;
                    }
                    _isDrawSystemThread = _needOpen;
                } else if (this.activity.hasExtension(".ndz")) {
                    if (this.activity.nextFile != null) {
                        _isDrawSystemThread = false;
                    }
                } else if (this.activity.hasExtension(".epub")) {
                    if (this.activity.nextFile != null) {
                        _isDrawSystemThread = false;
                    }
                } else  if (this.activity.hasExtension(".chm")) {
                    if (this.activity.nextFile != null) {
                        _isDrawSystemThread = false;
                    }
                } else if (this.activity.fromSource != null
                		&& this.activity.fromSource.equals("RARBrowser")) {
                	boolean _needOpen = true;
                    if (this.activity.filePosition < this.activity.filePathList.size() - 1) { //判定是否是最后一个文件
                    	_needOpen = false;
                    }
                    _isDrawSystemThread = _needOpen;
                } else if (!this.activity.hasFileList
                		|| this.activity.getIntent().getBooleanExtra("isLast", true)) {
                } else {
                	_isDrawSystemThread = false;
                }
                if (!_isDrawSystemThread) {
                    curPos = 0.999f;
                }
            }

            if (this.activity.statePanel != null) {
            	 this.activity.statePanel.setPercent(curPos);
            }
            if (this.activity.stateBanner != null) {
            	 this.activity.stateBanner.setPercent(curPos);
            } 
            
            if (this.activity.menuPanel != null && this.activity.menuPanel.getVisibility() == View.VISIBLE) {

                // progressDirty is only cleared here, and only while the menu is visible.
                if (this.activity.progressDirty) {
                    this.activity.progressDirty = false;
                }

                if (this.activity.isLastPage())
                    this.activity.showLastPageMenu();
                else
                	this.activity.showPageMenu();
            }
        }
    }
}
