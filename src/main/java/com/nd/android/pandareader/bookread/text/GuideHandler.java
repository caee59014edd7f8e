package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;

/**
 * Any message shows the chapter-update guide, unless guides are suppressed.
 */
final class GuideHandler extends Handler {
	final TextViewerActivity textViewer;

	GuideHandler(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (!this.textViewer.isGuideSuppressed()) {
			WizardManager.showWizardWithoutCallback(this.textViewer,
					GuideScene.chapter_update);
		}
	}
}
